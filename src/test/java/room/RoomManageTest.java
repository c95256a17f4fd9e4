/*
 * Covers what a user does in a family's voice room: naming an elder and muting a guest from the
 * chat, reading the gift rankings, playing and pausing a song from the music folder, sharing the
 * room, and turning the mic off and on while the audio engine follows. Each test signs in, enters
 * the room of its own family and, where the settings grid is needed, first takes the first seat.
 * Helpers lay lists out by hand, then find the chat line, card row, settings item or ranked name
 * to tap or check. Every step waits on the server's pushes.
 */
package room;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import c.m.m.activity.PelteLorLantaRenActivity;

import com.alibaba.fastjson.JSONObject;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RoomChat;
import com.app.util.MusicManageUtil;
import app.video.VideoWorkerManager;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.LantaRenUserCategoryDialog;
import com.module.lantaren.dialog.manage.LantaRenManageActivityDialog;
import com.module.lantaren.dialog.manage.LantaRenManageFragment;
import com.module.lantaren.dialog.rank.LantaRenRankActivityDialog;
import com.module.lantaren.dialog.setting.LantaRenDetailSettingDialog;
import com.module.voiceroom.LantaRenWidget;
import com.module.voiceroom.views.chat.VoiceRoomChatView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import k.i.w.i.m.music_manage.activity.AudioListSelectDialog;
import k.i.w.i.m.music_manage.dialog.MusicManageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RoomManageTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceRoomManager.getInstance().clearRoomState();
        // The room's audio engine: one for each test, with an app id as the call tests give it.
        VoiceRoomManager.getInstance().leaveAudioChannel();
        AppConfig.getInstance().agoraId = "test-app-id";
    }

    private static PelteLorLantaRenActivity enterRoom(MainActivity main, int family) {
        ApiProvider.getSessionApi().showUserListPage(family, "");
        PelteLorLantaRenActivity room = follow(main, PelteLorLantaRenActivity.class);
        // Waits first for the seat view and then for the presenter's room info, so callers can tap
        // the seat and open settings right away.
        waitFor(() -> room.findViewById(R.id.ll_voice_root) != null, 10000);
        LantaRenWidget widget = room.findViewById(R.id.widget);
        waitFor(() -> widget.presenter.getRoomInfo() != null, 10000);
        return room;
    }

    /**
     * Lays the chat list out at 1080 by 1500 on every call so newly arrived lines have child
     * views; a row matches only when its tag is a RoomChat whose content equals the text exactly.
     */
    private static View chatLine(RecyclerView chat, String text) {
        chat.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 1080, 1500);
        for (int i = 0; i < chat.getChildCount(); i++) {
            Object tag = chat.getChildAt(i).getTag();
            if (tag instanceof RoomChat && text.equals(((RoomChat) tag).getContent())) {
                return chat.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the first direct child that is a TextView with exactly that title, or null; nested
     * rows are not searched.
     */
    private static View row(ViewGroup rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof TextView && title.contentEquals(((TextView) row).getText())) {
                return row;
            }
        }
        return null;
    }

    /** Taps the user's chat line and, on the user card it opens, the menu row with that title. */
    private static void cardAction(VoiceRoomChatView chat, String line, String action) {
        waitFor(() -> chatLine(chat, line) != null, 10000);
        // chatLine is called again for the tap, since it lays the list out anew and returns the
        // view as it now stands.
        click(chatLine(chat, line));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LantaRenUserCategoryDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.ll_categories), action));
    }

    private static boolean chatShows(VoiceRoomChatView chat, String text) {
        for (RoomChat roomChat : chat.getChats()) {
            // Unlike the RoomGiftTest helper, this one matches anywhere in a line, so a phrase in
            // the middle of a system line still matches.
            if (roomChat.getContent() != null && roomChat.getContent().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the room's settings grid (the host on a seat) and taps the item with that title. */
    private static void settingsItem(PelteLorLantaRenActivity room, String title) {
        click(room.findViewById(R.id.rl_detail_setting));
        // The dialog is reused; it shows again, with the user's fresh mic state, once the profile arrives.
        waitFor(() -> AppRunner.showing(LantaRenDetailSettingDialog.class) != null, 10000);
        ViewGroup items = AppRunner.showing(LantaRenDetailSettingDialog.class).findViewById(R.id.rv_container);
        // Measured and laid out on every poll at 4000 high, tall enough that the wanted row gets a
        // view even as items arrive or the dialog shows again.
        waitFor(() -> {
            items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            items.layout(0, 0, 1080, 4000);
            return VoiceRoomTest.rowTitled(items, title) != null;
        }, 10000);
        click(VoiceRoomTest.rowTitled(items, title));
    }

    @After
    public void closeScreens() {
        // A chat input's keyboard layout asks for the window frame on its next layout.
        AppRunner.closeScreens();
    }

    @Test
    public void hostNamesAnElderMutesAGuestAndSeesBothInRoomManagement() {
        JSONObject guest = AppRunner.otherUser("13800009951");
        MainActivity main = AppRunner.signIn("13800009952");
        // The app's user creates the family through the API and the guest joins it, before either
        // of them enters the room.
        int family = AppRunner.post("/api/families/create", "sid=" + RuntimeData.getInstance().getSid() + "&name=管理").getIntValue("id");
        String sid = "sid=" + guest.getString("sid");
        AppRunner.post("/api/families/join", sid + "&id=" + family);
        PelteLorLantaRenActivity room = enterRoom(main, family);
        int roomId = server.getVoiceRoomId(family);
        AppRunner.post("/api/families/enter", sid + "&family_id=" + family);
        // This guest's chat line is what cardAction taps to open the guest's card.
        AppRunner.post("/api/voice_room_chats/create", sid + "&id=" + roomId + "&content_type=text/normal&content=你好");
        VoiceRoomChatView chat = room.findViewById(R.id.roomChatView);

        // The guest is first named elder and then muted; each step waits for its system line in
        // the chat before the next one starts.
        cardAction(chat, "你好", "设为管理");
        waitFor(() -> chatShows(chat, "被设为管理"), 10000);
        cardAction(chat, "你好", "禁言");
        waitFor(() -> chatShows(chat, "被禁言了"), 10000);
        JSONObject muted = AppRunner.post("/api/voice_room_chats/create", sid + "&id=" + roomId + "&content_type=text/normal&content=还在吗");
        // The muted guest can no longer post: the server answers error code -1.
        assertEquals(-1, muted.getIntValue("error_code"));

        click(room.findViewById(R.id.ll_voice_root));
        // settingsItem expects the host on a seat, so the first seat is taken before the grid is
        // opened.
        waitFor(() -> server.getSeats(roomId)[0] != 0, 10000);
        settingsItem(room, "房间管理");
        LantaRenManageActivityDialog manage = follow(room, LantaRenManageActivityDialog.class);
        // Two pages, one per list; each must hold exactly one user, the guest, who is both elder
        // and muted.
        assertEquals(2, manage.getSupportFragmentManager().getFragments().size());
        for (Fragment fragment : manage.getSupportFragmentManager().getFragments()) {
            LantaRenManageFragment page = (LantaRenManageFragment) fragment;
            waitFor(() -> page.adapter != null && page.adapter.getItemCount() == 1
                    && page.presenter.getUser(0).getId() == guest.getIntValue("id"), 10000);
        }
    }

    /**
     * Lays the list out, then matches a row by its nickname view; rows without one are skipped.
     */
    private static boolean listShows(RecyclerView list, String nickname) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1500);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_nickname);
            if (name != null && nickname.contentEquals(name.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rankingsShowWhoGaveAndWhoReceivedInTheRoom() {
        JSONObject giver = AppRunner.otherUser("13800009953");
        JSONObject receiver = AppRunner.otherUser("13800009954");
        MainActivity main = AppRunner.signIn("13800009955");
        // Giver and receiver enter family 61's room before gifts are noted against its room id.
        AppRunner.post("/api/families/enter", "sid=" + giver.getString("sid") + "&family_id=" + 61);
        AppRunner.post("/api/families/enter", "sid=" + receiver.getString("sid") + "&family_id=" + 61);
        server.noteRoomGift(server.getVoiceRoomId(61), giver.getIntValue("id"), receiver.getIntValue("id"), 520);
        // Two more givers are noted with 200 − 0·100 = 200 and 200 − 1·100 = 100, so the giver's
        // 520 ranks first, then 200 and 100; none of them receives.
        for (int i = 0; i < 2; i++) {
            JSONObject other = AppRunner.otherUser("1380000997" + (7 + i));
            AppRunner.post("/api/families/enter", "sid=" + other.getString("sid") + "&family_id=" + 61);
            server.noteRoomGift(server.getVoiceRoomId(61), other.getIntValue("id"), receiver.getIntValue("id"), 200 - i * 100);
        }
        PelteLorLantaRenActivity room = enterRoom(main, 61);
        RecyclerView online = room.findViewById(R.id.recyclerView_online_list);
        // Five online: the giver, the receiver, the two other givers and the app's user.
        waitFor(() -> online.getChildCount() == 5, 10000);
        // The first entry of the online list opens the rankings.
        click(online.getChildAt(0));
        LantaRenRankActivityDialog rank = follow(room, LantaRenRankActivityDialog.class);
        List<Fragment> pages = rank.getSupportFragmentManager().getFragments();
        // Page 0 ranks those who gave and page 1 those who received, and each page's list has the
        // same id.
        RecyclerView fortune = pages.get(0).getView().findViewById(R.id.recyclerview);
        RecyclerView charm = pages.get(1).getView().findViewById(R.id.recyclerview);
        String gave = giver.getString("nickname");
        String got = receiver.getString("nickname");
        waitFor(() -> listShows(fortune, gave) && !listShows(fortune, got), 10000);
        // the podium: second, first and third place from left to right
        waitFor(() -> fortune.getChildCount() == 3, 10000);
        assertEquals(gave, ((TextView) fortune.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString());
        for (int i = 0; i < 3; i++) {
            // Left to right, the rank labels read 2, 1, 3, so the 520 giver sits in the middle
            // child.
            assertEquals(String.valueOf(new int[]{2, 1, 3}[i]), ((TextView) fortune.getChildAt(i).findViewById(R.id.tv_rank_num)).getText().toString());
        }
        // Only the receiver appears among those who received.
        waitFor(() -> listShows(charm, got) && !listShows(charm, gave), 10000);
    }

    /**
     * The host takes the first seat in a family's room, adds a song from the music folder in the
     * music panel and plays it.
     */
    private static MusicManageDialog hostPlaysASong(String phone, int family, String song) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // The folder is created if needed, then the song is written there as a ten-byte file
        // before the write permission is granted and before sign-in.
        folder.mkdirs();
        Files.write(new File(folder, song).toPath(), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppRunner.signIn(phone);
        PelteLorLantaRenActivity room = enterRoom(main, family);
        int roomId = server.getVoiceRoomId(family);
        // The first seat must be held before the settings grid is used.
        click(room.findViewById(R.id.ll_voice_root));
        waitFor(() -> server.getSeats(roomId)[0] != 0, 10000);
        settingsItem(room, "音乐");
        waitFor(() -> AppRunner.showing(MusicManageDialog.class) != null, 10000);
        MusicManageDialog music = AppRunner.showing(MusicManageDialog.class);

        click(music.listIcon);
        waitFor(() -> AppRunner.showing(AudioListSelectDialog.class) != null, 10000);
        Dialog pick = AppRunner.showing(AudioListSelectDialog.class);
        // The song is picked by its file name in the audio list and then confirmed; the music list
        // must then hold exactly that one song.
        click(row(pick.findViewById(R.id.ll_audios), song));
        click(pick.findViewById(R.id.tv_confirm));
        assertEquals(1, music.adapter.getItemCount());

        RecyclerView songs = music.musicList;
        // Laid out by hand so the first song has a child view to tap; the wait returns once the
        // player reports that it is playing.
        songs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        songs.layout(0, 0, 1080, 1500);
        click(songs.getChildAt(0));
        waitFor(() -> MusicManageUtil.Companion.getInstance().isPlaying(), 10000);
        return music;
    }

    @Test
    public void hostAddsASongFromTheMusicFolderAndPlaysIt() throws Exception {
        MusicManageDialog music = hostPlaysASong("13800009956", 62, "晚风.mp3");
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // The playing path is the file written into the music folder.
        assertEquals(new File(folder, "晚风.mp3").getAbsolutePath(), MusicManageUtil.Companion.getInstance().getPlayingMusic().getPath());
        // The same play button switches the song to paused.
        click(music.changePlayIcon);
        waitFor(() -> MusicManageUtil.Companion.getInstance().isPaused(), 10000);
    }

    @Test
    public void playingSongCountsItsElapsedTimeInSeconds() throws Exception {
        MusicManageDialog music = hostPlaysASong("13800009959", 65, "夜曲.mp3");
        // the first change of the elapsed label comes one second in
        waitFor(() -> !"00:00".equals(music.durationText.getText().toString()), 10000);
        // The first value after 00:00 must be 00:01, not a larger jump.
        assertEquals("00:01", music.durationText.getText().toString());
    }

    @Test
    public void hostSharesTheRoomWithoutAPictureToTheMessenger() {
        // An installed package with the messenger's name, so the share can target it.
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(messenger);
        MainActivity main = AppRunner.signIn("13800009957");
        PelteLorLantaRenActivity room = enterRoom(main, 63);
        int roomId = server.getVoiceRoomId(63);
        click(room.findViewById(R.id.ll_voice_root));
        waitFor(() -> server.getSeats(roomId)[0] != 0, 10000);
        settingsItem(room, "分享");
        // Sharing starts an activity; the next started intent goes to that package, and its text
        // holds the room's link path with the room id.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("/m/voice_rooms/" + roomId));
    }

    @Test
    public void seatedUsersMicTurnsOffAndOnAndTheEngineFollows() {
        MainActivity main = AppRunner.signIn("13800009958");
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        PelteLorLantaRenActivity room = enterRoom(main, 64);
        int roomId = server.getVoiceRoomId(64);
        // The engine's worker is read directly, and the waits poll its status and channel info.
        VideoWorkerManager engine = VideoWorkerManager.getInstance();
        // Before the user takes a seat, the engine has joined the channel with status 2.
        waitFor(() -> engine.worker != null && engine.worker.channelInfo != null && engine.worker.status == 2, 10000);

        click(room.findViewById(R.id.ll_voice_root));
        waitFor(() -> server.getSeats(roomId)[0] == me, 10000);
        // After the user takes the seat, the status becomes 1; leaving the seat below brings it
        // back to 2.
        waitFor(() -> engine.worker.status == 1, 10000);
        // The mic item toggles: the first tap mutes the engine and makes the server's profile read
        // mic_status 0, and the second tap unmutes.
        settingsItem(room, "麦克风");
        waitFor(() -> engine.worker.channelInfo.muted, 10000);
        assertEquals(0, AppRunner.post("/api/voice_rooms/user_profile", "sid=" + RuntimeData.getInstance().getSid()
                + "&id=" + roomId + "&user_id=" + me).getIntValue("mic_status"));
        settingsItem(room, "麦克风");
        waitFor(() -> !engine.worker.channelInfo.muted, 10000);

        // Leaving the seat clears seats[0], and a close_mic call afterwards answers error code -1.
        click(room.findViewById(R.id.tv_pick_mic));
        waitFor(() -> server.getSeats(roomId)[0] == 0, 10000);
        waitFor(() -> engine.worker.status == 2, 10000);
        assertEquals(-1, AppRunner.post("/api/voice_rooms/close_mic", "sid=" + RuntimeData.getInstance().getSid()
                + "&id=" + roomId + "&user_id=" + me).getIntValue("error_code"));
    }
}
