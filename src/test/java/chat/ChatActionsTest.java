/*
 * Covers chat-screen actions on the auth variant: sending a voice clip and an image, recalling a
 * sent image, copying and reporting a received text, seeing the partner recall it, and an image
 * that fails to upload. Each test signs in, opens a chat with another account through the session
 * API and follows to ChatActivityAuthT. It then reads message state from the chat widget's
 * presenter and rows from the RecyclerView. The menu and rowChild helpers reach a row's view and
 * its long-press popup, and open screens are closed after each test.
 */
package chat;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.api.ApiProvider;
import app.audio.AudioRecorderManager;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.braletia.chatinputau.ChatInput;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.activity.ChatActivityAuthT;
import com.peltelor.at.mailbox.chat.ChatWidgetAuthT;
import com.bravatro.kiwi.view.VoiceRecordView;
import com.peltelor.main.at.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActionsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
    }

    /** Long-presses the view and taps the popup entry with that title. */
    static void menu(View view, String title) {
        // The long press opens a popup window; its content view is read as a flat list of
        // TextViews and the first whose text matches the title is clicked.
        view.performLongClick();
        ViewGroup popup = (ViewGroup) shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext())
                .getLatestPopupWindow().getContentView();
        for (int i = 0; i < popup.getChildCount(); i++) {
            if (title.contentEquals(((TextView) popup.getChildAt(i)).getText())) {
                click(popup.getChildAt(i));
                return;
            }
        }
        // Fails the test, naming the title, when no entry matches.
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * Waits up to 2000 for the row at that adapter position to have a view holder, then returns
     * that row's child with the given id.
     */
    static View rowChild(RecyclerView list, int position, int id) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @After
    public void closeScreens() {
        // A chat input's keyboard layout asks for the window frame on its next layout.
        AppRunner.closeScreens();
    }

    @Test
    public void voiceAndImageAreSentImageRecalledTextCopiedAndReported() throws Exception {
        JSONObject partner = AppRunner.otherUser("13800005551");
        MainActivity main = AppRunner.signIn("13800005552");
        ApiProvider.getSessionApi().openChat(partner.getIntValue("id"));
        ChatActivityAuthT chat = follow(main, ChatActivityAuthT.class);
        ChatWidgetAuthT widget = chat.findViewById(R.id.widget);
        RecyclerView list = chat.findViewById(R.id.recyclerview);

        // Recording needs RECORD_AUDIO, so it is granted before the record button is tapped.
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        VoiceRecordView voice = ((ChatInput) chat.findViewById(R.id.chat_input)).voiceButton;
        click(voice.findViewById(R.id.iv_record));
        // Recording runs for more than 5600 of wall-clock time between the two taps on the record
        // button.
        long started = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - started > 5600, 9000);
        click(voice.findViewById(R.id.iv_record));
        // the microphone: what it heard is in the recorder's file
        java.nio.file.Files.write(new File(AudioRecorderManager.getInstance().outputPath).toPath(), new byte[]{35, 33, 65, 77, 82, 10});
        click(voice.findViewById(R.id.tv_send));
        // The voice message must be the only row and reach status 1, with its audio file url on
        // the server.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && widget.presenter.getMessage(0).getStatus() == 1, 5000);
        assertTrue(widget.presenter.getMessage(0).getAudio().getFile_oss_url().startsWith(server.getBaseUrl()));

        // An 8 by 8 PNG is written to the cache dir to serve as the picked photo.
        File photo = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(chat.findViewById(R.id.iv_image));
        // Tapping the image button starts an activity for result; its result is delivered by hand
        // with the photo's file Uri.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> list.getAdapter().getItemCount() == 2 && widget.presenter.getMessage(1).getStatus() == 1, 5000);
        ChatMsgDM image = widget.presenter.getMessage(1);
        assertTrue(image.getImage().getFile_oss_url().startsWith(server.getBaseUrl()));

        // Recall is chosen from the image row's long-press menu, and the local message must turn
        // recalled.
        menu(rowChild(list, 1, R.id.fl_image), chat.getString(R.string.recall));
        waitFor(image::isRecall, 5000);

        // The partner posts a text so that there is a received row at position 2 to copy and
        // report.
        JSONObject text = AppRunner.post("/api/chats/create", "sid=" + partner.getString("sid") + "&user_id="
                + RuntimeData.getInstance().getUserId() + "&content_type=text/normal&content=复制我");
        waitFor(() -> list.getAdapter().getItemCount() == 3, 5000);
        menu(rowChild(list, 2, R.id.tv_content), chat.getString(R.string.copy));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制我", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu(rowChild(list, 2, R.id.tv_content), chat.getString(R.string.report));
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // The partner recalls that text on the server; the message turns recalled and its row
        // shows the recall tip text.
        AppRunner.post("/api/chats/recall", "sid=" + partner.getString("sid") + "&id=" + text.getString("id"));
        waitFor(() -> widget.presenter.getMessage(2).isRecall(), 5000);
        waitFor(() -> "对方撤回了一条消息".contentEquals(((TextView) rowChild(list, 2, R.id.tv_tip)).getText()), 5000);
    }

    @Test
    public void imageThatCannotBeUploadedFails() {
        JSONObject partner = AppRunner.otherUser("13800005553");
        MainActivity main = AppRunner.signIn("13800005554");
        ApiProvider.getSessionApi().openChat(partner.getIntValue("id"));
        ChatActivityAuthT chat = follow(main, ChatActivityAuthT.class);
        ChatWidgetAuthT widget = chat.findViewById(R.id.widget);

        // The picked file is never created, so its upload cannot succeed.
        click(chat.findViewById(R.id.iv_image));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        File gone = new File(chat.getCacheDir(), "gone.png");
        // The result carries the Uri of the missing file, as if it had been picked.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        waitFor(() -> widget.presenter.getMessages().size() == 1 && widget.presenter.getMessage(0).isSendFailed(), 5000);
        // The failed send also leaves the partner's chat list row with message status -1.
        assertEquals(-1, ChatListDM.findByUserId(partner.getIntValue("id")).getMsgStatus());
    }
}
