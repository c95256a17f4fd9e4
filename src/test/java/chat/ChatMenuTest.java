/*
 * Robolectric tests of the chat menu screen, which the session API's showUserRecord opens for a
 * given peer id. The server is started once for the class and shared by all tests. Before each
 * test the normal variant is set and the app is reset, and screens are closed after each test. One
 * test pins a conversation and checks both the stored ChatListDM status and the row's switch. The
 * other enters a remark in a dialog and requires the dialog to close on save.
 */
package chat;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import c.m.m.activity.CMMChatMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatMenuTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, so both tests share one server and every test must restore the
        // state it relies on.
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        // The server is static and shared, so the variant is set on every test; this keeps a
        // variant set by an earlier test from carrying over.
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
    }

    @After
    public void closeScreens() {
        // A chat input's keyboard layout asks for the window frame on its next layout.
        AppRunner.closeScreens();
    }

    @Test
    public void menuPinsTheConversation() {
        JSONObject partner = AppRunner.otherUser("13800009991");
        MainActivity main = AppRunner.signIn("13800009992");
        int partnerId = partner.getIntValue("id");
        // The partner writes first so that a ChatListDM row for this conversation exists. The
        // status check below reads that row, and would fail on null without the wait.
        AppRunner.post("/api/chats/create", "sid=" + partner.getString("sid") + "&user_id="
                + RuntimeData.getInstance().getUserId() + "&content_type=text/normal&content=嗨");
        waitFor(() -> ChatListDM.findByUserId(partnerId) != null, 5000);

        User peer = new User();
        peer.setId(partnerId);
        ApiProvider.getSessionApi().showUserRecord(peer);
        CMMChatMenuActivity menu = follow(main, CMMChatMenuActivity.class);
        RecyclerView list = menu.findViewById(R.id.recyclerview);
        // Rows bind asynchronously. Position 2 is looked up again after each wait because the
        // click can rebind the row, and the old holder would then no longer be the one shown.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null, 2000);
        click(list.findViewHolderForAdapterPosition(2).itemView);
        // The click's effect is checked twice: first the stored status must reach 1, then the
        // row's iv_switch must be selected.
        waitFor(() -> ChatListDM.findByUserId(partnerId).getStatus() == 1, 2000);
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null, 2000);
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_switch).isSelected());
    }

    @Test
    public void remarkDialogClosesOnSave() {
        JSONObject partner = AppRunner.otherUser("13800009993");
        MainActivity main = AppRunner.signIn("13800009994");
        User peer = new User();
        peer.setId(partner.getIntValue("id"));
        ApiProvider.getSessionApi().showUserRecord(peer);
        CMMChatMenuActivity menu = follow(main, CMMChatMenuActivity.class);
        RecyclerView list = menu.findViewById(R.id.recyclerview);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null, 2000);
        // Row 1 opens the remark dialog. ShadowDialog.getLatestDialog then returns that dialog, as
        // the most recently shown one.
        click(list.findViewHolderForAdapterPosition(1).itemView);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.et_remark)).setText("老同学");
        click(dialog.findViewById(R.id.tv_remark_confirm));
        // The test passes only if confirming dismisses the dialog; it does not check where the
        // remark is saved.
        waitFor(() -> !dialog.isShowing(), 5000);
    }
}
