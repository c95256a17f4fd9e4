/*
 * Robolectric tests of the quick-message dialog screen. openDialogChat opens it by submitting a
 * UserForm with action "dialog_chat". The tests send and receive text, place a call from the call
 * menu, and check that a second send within the click interval is held back. They also send an
 * emoticon offered for a typed keyword, a phrase added in the common-words screen, and an emoticon
 * picked from the panel. assertPicture checks that an emoticon shows as a picture. It compares the
 * single ImageSpan's bitmap with the decoded asset file. The normal variant is set and the app
 * reset before each test.
 */
package chat;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiProvider;

import c.m.m.activity.CommondWordsActivityCMM;

import com.alibaba.fastjson.JSONObject;
import com.app.dialog.ConversationSelectCategoryDialog;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.view.ChatContentView;
import com.chat.dialog.QuickMessagesDialogActivity;
import com.peltelor.main.at.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuickMessagesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
    }

    @After
    public void closeScreens() {
        // A chat input's keyboard layout asks for the window frame on its next layout.
        AppRunner.closeScreens();
    }

    @Test
    public void dialogChatSendsAndReceives() {
        JSONObject partner = AppRunner.otherUser("13800008881");
        MainActivity main = AppRunner.signIn("13800008882");
        int partnerId = partner.getIntValue("id");
        QuickMessagesDialogActivity dialog = openDialogChat(main, partnerId);
        RecyclerView list = dialog.findViewById(R.id.recyclerview_quick_message);

        ((EditText) dialog.findViewById(R.id.et_content)).setText("在吗");
        click(dialog.findViewById(R.id.tv_send));
        // The ChatListDM row only exists after the first send, so it is null-checked before
        // msgStatus is read.
        waitFor(() -> ChatListDM.findByUserId(partnerId) != null && ChatListDM.findByUserId(partnerId).getMsgStatus() == 1, 5000);

        AppRunner.post("/api/chats/create", "sid=" + partner.getString("sid") + "&user_id="
                + RuntimeData.getInstance().getUserId() + "&content_type=text/normal&content=在呢");
        // The count uses at least two rows, the sent one and the received one, rather than an
        // exact number.
        waitFor(() -> list.getAdapter().getItemCount() >= 2, 5000);
        assertEquals("在呢", ChatListDM.findByUserId(partnerId).getContent());

        // The call icon opens the call menu; a pick places the call.
        com.app.model.AppConfig.getInstance().agoraId = "test-app-id";
        shadowOf(dialog.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        String before = server.lastCallId();
        click(dialog.findViewById(R.id.iv_call));
        // This screen's call menu is ConversationSelectCategoryDialog, and here its first entry
        // places the call.
        waitFor(() -> AppRunner.showing(ConversationSelectCategoryDialog.class) != null, 5000);
        RecyclerView menu = AppRunner.showing(ConversationSelectCategoryDialog.class).findViewById(R.id.recyclerview);
        waitFor(() -> menu.findViewHolderForAdapterPosition(0) != null, 2000);
        click(menu.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> !before.equals(server.lastCallId()), 5000);
        assertEquals(partnerId, server.getCall(server.lastCallId()).get("receiver_id"));
    }

    @Test
    public void secondMessageSentAtOnceKeepsItsTextUntilItGoesOut() throws InterruptedException {
        JSONObject partner = AppRunner.otherUser("13800008871");
        MainActivity main = AppRunner.signIn("13800008872");
        int partnerId = partner.getIntValue("id");
        QuickMessagesDialogActivity dialog = openDialogChat(main, partnerId);
        EditText input = dialog.findViewById(R.id.et_content);

        input.setText("在吗");
        // The first click goes through AppRunner.click. The second uses a bare performClick right
        // after it, within ChatInput2.CLICK_INTERVAL_MS, and must leave "还在吗" in the input unsent.
        click(dialog.findViewById(R.id.tv_send));
        input.setText("还在吗");
        dialog.findViewById(R.id.tv_send).performClick();
        assertEquals("还在吗", input.getText().toString());
        // After a full interval has passed, the next click sends. The server then holds two
        // messages, and the one at index 1 must carry the second text.
        Thread.sleep(com.braletia.chatinput.ChatInput2.CLICK_INTERVAL_MS);
        click(dialog.findViewById(R.id.tv_send));
        waitFor(() -> server.getChatsTo(partnerId).size() == 2, 5000);
        assertEquals("还在吗", server.getChatsTo(partnerId).get(1).get("content"));
    }

    @Test
    public void typedKeywordListsTheOperatorsEmoticonsAndOneIsSent() {
        // The keyword emoticon is registered on the server before any user signs in.
        server.addKeywordEmoticon("哈哈", "😄");
        JSONObject partner = AppRunner.otherUser("13800008883");
        MainActivity main = AppRunner.signIn("13800008884");
        QuickMessagesDialogActivity dialog = openDialogChat(main, partner.getIntValue("id"));
        RecyclerView emoticons = dialog.findViewById(R.id.rv_image);

        ((EditText) dialog.findViewById(R.id.et_content)).setText("哈哈");
        // Typing the keyword alone brings up rv_image. Clicking its first item sends the emoticon
        // without pressing tv_send.
        waitFor(() -> emoticons.isShown() && emoticons.findViewHolderForAdapterPosition(0) != null, 5000);
        click(emoticons.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> !server.getChatsTo(partner.getIntValue("id")).isEmpty(), 5000);
        assertEquals("😄", server.getChatsTo(partner.getIntValue("id")).get(0).get("content"));
    }

    @Test
    public void phraseAddedInCommonWordsIsPickedAndSent() {
        JSONObject partner = AppRunner.otherUser("13800008885");
        MainActivity main = AppRunner.signIn("13800008886");
        QuickMessagesDialogActivity dialog = openDialogChat(main, partner.getIntValue("id"));

        // Common words is opened from the dialog, so follow takes it from the dialog rather than
        // from main.
        click(dialog.findViewById(R.id.atv_common_words));
        CommondWordsActivityCMM words = follow(dialog, CommondWordsActivityCMM.class);
        ListView list = words.findViewById(R.id.lv_common_words);
        ((EditText) words.findViewById(R.id.et_common_word)).setText("晚上好呀");
        click(words.findViewById(R.id.tv_common_word_add));
        waitFor(() -> list.getAdapter().getCount() == 1, 5000);
        // The row is built by the adapter's getView and then clicked. Picking a phrase must finish
        // the words screen and send the phrase to the partner.
        View row = list.getAdapter().getView(0, null, list);
        click(row);
        assertTrue(words.isFinishing());
        waitFor(() -> !server.getChatsTo(partner.getIntValue("id")).isEmpty(), 5000);
        assertEquals("晚上好呀", server.getChatsTo(partner.getIntValue("id")).get(0).get("content"));
    }

    @Test
    public void emoticonPickedFromThePanelIsSentAndShownAsItsPicture() throws Exception {
        JSONObject partner = AppRunner.otherUser("13800008887");
        MainActivity main = AppRunner.signIn("13800008888");
        int partnerId = partner.getIntValue("id");
        QuickMessagesDialogActivity dialog = openDialogChat(main, partnerId);
        RecyclerView list = dialog.findViewById(R.id.recyclerview_quick_message);

        click(dialog.findViewById(R.id.iv_emoticon));
        ViewPager pages = dialog.findViewById(R.id.vp_emoticon);
        waitFor(() -> pages.getChildCount() > 0, 2000);
        ((GridView) pages.getChildAt(0)).performItemClick(null, 0, 0);
        click(dialog.findViewById(R.id.tv_send));
        waitFor(() -> !server.getChatsTo(partnerId).isEmpty(), 5000);
        assertEquals("[微笑]", server.getChatsTo(partnerId).get(0).get("content"));

        AppRunner.post("/api/chats/create", "sid=" + partner.getString("sid") + "&user_id="
                + RuntimeData.getInstance().getUserId() + "&content_type=text/normal&content=[大笑]");
        // Closing the panel gives the rows their room back.
        click(dialog.findViewById(R.id.iv_emoticon));
        waitFor(() -> list.getAdapter().getItemCount() >= 2 && list.findViewHolderForAdapterPosition(1) != null, 5000);
        // The files are listed in row order: row 0 is the sent emoticon and row 1 is the received
        // "[大笑]".
        String[] files = {"emoji/weixiao.png", "emoji/daxiao.png"};
        for (int i = 0; i < 2; i++) {
            ChatContentView row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ccv_content);
            assertPicture(row.textView.getText(), files[i]);
        }

        // Once the dialog closes, the top row of the messages tab shows the latest message, the
        // received one, and it too must render as files[1].
        dialog.finish();
        click(((LinearLayout) main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs)).getChildAt(2));
        RecyclerView rows = main.getSupportFragmentManager().findFragmentByTag("messages").getView().findViewById(R.id.recyclerview);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null, 5000);
        assertPicture(((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content)).getText(), files[1]);
    }

    /** The text shows one picture: its emoticon's file. */
    private static void assertPicture(CharSequence text, String file) throws Exception {
        // Text that is not Spanned counts as having no spans. The count assertion then fails with
        // a message, instead of the cast throwing.
        ImageSpan[] spans = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ImageSpan.class) : new ImageSpan[0];
        assertEquals(text + " shows no picture", 1, spans.length);
        // The asset is decoded and compared with Bitmap.sameAs. try-with-resources closes the
        // stream even when an assertion fails.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(file)) {
            Bitmap expected = BitmapFactory.decodeStream(in);
            assertTrue(text + " shows another picture", spans[0].getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) spans[0].getDrawable()).getBitmap().sameAs(expected));
        }
    }

    /** The quick-message dialog with a user, as the navigator opens it for a dialog chat. */
    private static QuickMessagesDialogActivity openDialogChat(MainActivity main, int userId) {
        // Only userid and action are set on the form, and "dialog_chat" is what selects the
        // quick-message screen.
        UserForm form = new UserForm();
        form.userid = userId;
        form.action = "dialog_chat";
        ApiProvider.getSessionApi().showUserFormSubmit(form);
        return follow(main, QuickMessagesDialogActivity.class);
    }
}
