package profile;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.activity.EditInfoActivityAuthT;
import com.peltelor.at.activity.UserDetailActivityAuthT;
import com.peltelor.at.userdetail.UserDetailWidgetAuthT;
import com.bravatro.kiwi.view.VoiceRecordView;
import c.m.m.activity.AudioTagActivityCMM;
import c.m.m.activity.EditInfoActivityCMM;
import android.widget.TextView;
import c.m.m.activity.OccupationActivityCMM;
import com.peltelor.main.at.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import app.audio.AudioRecorderManager;
import audio.AudioPlayer;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EditInfoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
    }

    /**
     * measure(0, 0) passes UNSPECIFIED for both dimensions, and the 1080x8000 layout is tall
     * enough for every row to get a child view. As a result getChildAt(n) matches adapter position
     * n, since nothing has scrolled. The same list is returned so that calls can be chained.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    @Test
    public void changesNicknameAndUploadsAvatar() throws Exception {
        MainActivity main = AppRunner.signIn("13800007771");
        LinearLayout tabs = main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs);
        // The fourth tab in the main tab bar is the one holding the top menus used here.
        click(tabs.getChildAt(3));
        click(laidOut(main.findViewById(R.id.rv_top_menus)).getChildAt(0));
        EditInfoActivityAuthT edit = follow(main, EditInfoActivityAuthT.class);
        RecyclerView rows = laidOut(edit.findViewById(R.id.recyclerview));

        // The nickname row's position is found by its key in the presenter instead of a fixed
        // index, so a change in row order does not break the test.
        int nicknameRow = 0;
        while (!"nickname".equals(edit.widget.presenter.getItem(nicknameRow).getKey())) {
            nicknameRow++;
        }
        click(rows.getChildAt(nicknameRow));
        // Tapping the nickname row opens an input dialog, which is the most recently shown dialog
        // at this point.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("新名字");
        click(dialog.findViewById(R.id.tv_confirm));

        // The list is laid out again before the next click, so that its child views match the
        // current data; row 0 opens the avatar dialog, whose OK button starts the picker.
        click(laidOut(rows).getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Intent pick = shadowOf(edit).getNextStartedActivity();
        File picture = File.createTempFile("avatar", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // The picker intent is answered with a temporary three-byte file, standing in for the
        // chosen picture.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The top-right view saves the edits. The nickname is polled for up to five seconds, and
        // only after it appears is the avatar URL checked to start with the server's /files/ path.
        click(edit.findViewById(R.id.view_top_right));
        String sid = RuntimeData.getInstance().getSid();
        waitFor(() -> "新名字".equals(AppRunner.post("/api/users/profile", "sid=" + sid).getString("nickname")), 5000);
        JSONObject me = AppRunner.post("/api/users/profile", "sid=" + sid);
        assertTrue(me.getString("avatar_url"), me.getString("avatar_url").startsWith(server.getBaseUrl() + "/files/"));
    }

    @Test
    public void failedAvatarUploadSavesNothing() {
        MainActivity main = SettingsTest.meTab("13800007773");
        String sid = RuntimeData.getInstance().getSid();
        SettingsTest.openMenu(main, 0);
        EditInfoActivityAuthT edit = follow(main, EditInfoActivityAuthT.class);
        click(laidOut(edit.findViewById(R.id.recyclerview)).getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // The picker returns a path that does not exist, so the upload fails when the edits are
        // saved.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such/picture.png"))));
        click(edit.findViewById(R.id.view_top_right));
        waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After the failure toast, avatar_url is still the empty string, so nothing was stored.
        assertEquals("", AppRunner.post("/api/users/profile", "sid=" + sid).getString("avatar_url"));
    }

    /** In the normal variant, whose edit info is the auth variant's. */
    @Test
    public void picksOccupation() {
        // @Before has already reset the app in the auth variant, so the app is reset again after
        // switching to the normal variant.
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        MainActivity main = SettingsTest.meTab("13800007772");
        SettingsTest.openMenu(main, 0);
        // Assigning EditInfoActivityCMM to an EditInfoActivityAuthT variable only compiles because
        // the first is a subtype of the second.
        EditInfoActivityAuthT edit = follow(main, EditInfoActivityCMM.class);
        int row = 0;
        while (!"occupation".equals(edit.widget.presenter.getItem(row).getKey())) {
            row++;
        }
        // The test waits for user options to load before clicking, so the occupation screen has
        // data to show.
        waitFor(() -> edit.widget.presenter.getUserOption() != null, 5000);
        click(laidOut(edit.findViewById(R.id.recyclerview)).getChildAt(row));
        // peekNextStartedActivityForResult reads the intent without removing it, which leaves it
        // for follow and keeps it available for receiveResult later.
        Intent started = shadowOf(edit).peekNextStartedActivityForResult().intent;
        OccupationActivityCMM occupation = follow(edit, OccupationActivityCMM.class);
        // Main job 1 and then sub job 0 are tapped; tapping a sub job makes the screen finish with
        // a result, and the server profile must then show the matching occupation.
        click(laidOut(occupation.findViewById(com.bravatro.assemble.R.id.rv_main_job)).getChildAt(1));
        click(laidOut(occupation.findViewById(com.bravatro.assemble.R.id.rv_sub_job)).getChildAt(0));
        assertTrue(occupation.isFinishing());
        // The finished screen's result code and intent are forwarded to the edit screen by hand.
        shadowOf(edit).receiveResult(started, shadowOf(occupation).getResultCode(), shadowOf(occupation).getResultIntent());

        click(edit.findViewById(R.id.view_top_right));
        String sid = RuntimeData.getInstance().getSid();
        waitFor(() -> "教师".equals(AppRunner.post("/api/users/profile", "sid=" + sid).getString("occupation")), 5000);
    }

    @Test
    public void voiceIntroIsRecordedShownAndPlayed() throws Exception {
        MainActivity main = AppRunner.signIn("13800006663");
        // Opens the signed-in user's own detail page, whose voice label reads the record prompt
        // while no intro exists.
        app.api.ApiProvider.getSessionApi().openUserDetail(Integer.parseInt(RuntimeData.getInstance().getUserId()));
        UserDetailActivityAuthT detail = follow(main, UserDetailActivityAuthT.class);
        TextView voiceText = detail.findViewById(R.id.tv_voice_lenth_time);
        waitFor(() -> "录制".equals(voiceText.getText().toString()), 5000);

        click(detail.findViewById(R.id.rl_voice));
        Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
        AudioTagActivityCMM recorder = follow(detail, AudioTagActivityCMM.class);
        // RECORD_AUDIO is granted on the shadow application before recording starts.
        shadowOf(recorder.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        VoiceRecordView voice = recorder.findViewById(R.id.voice_record_view);
        // Starting and stopping at once gives a recording under five seconds, which is rejected
        // with a toast.
        click(voice.findViewById(R.id.iv_record));
        click(voice.findViewById(R.id.iv_record));
        assertEquals("请录制5秒以上的语音", ShadowToast.getTextOfLatestToast());
        click(voice.findViewById(R.id.iv_record));
        // The test waits in real time for 5.6 seconds, just past the five-second minimum; the
        // nine-second timeout leaves room for slow runs.
        long begun = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - begun > 5600, 9000);
        click(voice.findViewById(R.id.iv_record));
        // the microphone: what it heard is in the recorder's file
        Files.write(new File(AudioRecorderManager.getInstance().outputPath).toPath(), new byte[]{35, 33, 65, 77, 82, 10});
        click(voice.findViewById(R.id.tv_send));
        waitFor(recorder::isFinishing, 5000);
        shadowOf(detail).receiveResult(started, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        // After the result is forwarded, the label shows the length as a digit from 5 to 9
        // followed by a double quote, and the server stores an audio URL under /files/.
        waitFor(() -> voiceText.getText().toString().matches("[5-9]\""), 5000);
        assertTrue(AppRunner.post("/api/users/profile", "sid=" + RuntimeData.getInstance().getSid())
                .getString("audio_url").startsWith(server.getBaseUrl() + "/files/"));

        // ShadowMediaPlayer needs media info for each source before playback; this provider
        // reports a 5000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        click(detail.findViewById(R.id.iv_voice_status));
        // audioPlayer is a private field of the widget, so it is read by reflection;
        // IllegalAccessException is rethrown as AssertionError so that the test fails.
        Field player = UserDetailWidgetAuthT.class.getDeclaredField("audioPlayer");
        player.setAccessible(true);
        waitFor(() -> {
            try {
                AudioPlayer audio = (AudioPlayer) player.get(detail.widget);
                return audio != null && audio.isPlaying();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 5000);
    }

    @Test
    public void voiceIntroPlayedAgainKeepsItsProgress() throws Exception {
        MainActivity main = AppRunner.signIn("13800006673");
        app.api.ApiProvider.getSessionApi().openUserDetail(Integer.parseInt(RuntimeData.getInstance().getUserId()));
        UserDetailActivityAuthT detail = follow(main, UserDetailActivityAuthT.class);
        TextView voiceText = detail.findViewById(R.id.tv_voice_lenth_time);
        waitFor(() -> "录制".equals(voiceText.getText().toString()), 5000);
        click(detail.findViewById(R.id.rl_voice));
        AudioTagActivityCMM recorder = follow(detail, AudioTagActivityCMM.class);
        shadowOf(recorder.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        VoiceRecordView voice = recorder.findViewById(R.id.voice_record_view);
        click(voice.findViewById(R.id.iv_record));
        long begun = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - begun > 5600, 9000);
        click(voice.findViewById(R.id.iv_record));
        // The recorder's output file is filled with a few fixed bytes, as in the previous test.
        Files.write(new File(AudioRecorderManager.getInstance().outputPath).toPath(), new byte[]{35, 33, 65, 77, 82, 10});

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // After recording, tapping the record button plays the clip; the test waits for the view's
        // player to be playing.
        click(voice.findViewById(R.id.iv_record));
        waitFor(() -> voice.player != null && voice.player.isPlaying(), 5000);
        // A second tap during playback must leave the progress bar visible, which is the kept
        // progress the test name refers to.
        click(voice.findViewById(R.id.iv_record));
        assertEquals(android.view.View.VISIBLE, voice.findViewById(R.id.progress_bar_voice_button).getVisibility());
    }
}
