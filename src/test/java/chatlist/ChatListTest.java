package chatlist;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MessageP;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.fenmevio.msblkn.ChatListDialog;
import com.peltelor.at.activity.ChatActivityAuthT;
import com.peltelor.at.activity.UserDetailActivityAuthT;
import com.peltelor.main.at.R;

import event.AppStateManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        // The auth variant is set before resetApp, so the app's stored auth config and its new
        // session start against that server behaviour.
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
    }

    /** The row on screen at the adapter position, after the list has laid out its rows. */
    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null until the list has bound that position, so
        // the helper polls first; after 2000 ms waitFor fails with an AssertionError rather than a
        // NullPointerException.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void receivedChatShowsOpensPinsAndDeletes() {
        // The partner signs in over HTTP before this device does; its sid is what lets the posts
        // below be sent as that partner.
        JSONObject partner = AppRunner.otherUser("13800004441");
        int partnerId = partner.getIntValue("id");
        MainActivity main = AppRunner.signIn("13800004442");
        LinearLayout tabs = main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs);
        // The tabs' third child (index 2) opens the fragment tagged "messages", whose list is read
        // below.
        click(tabs.getChildAt(2));
        View messages = main.getSupportFragmentManager().findFragmentByTag("messages").getView();
        RecyclerView list = messages.findViewById(R.id.recyclerview);

        // user_id is the signed-in user's id, so the message goes from the partner to this device.
        AppRunner.post("/api/chats/create", "sid=" + partner.getString("sid") + "&user_id="
                + RuntimeData.getInstance().getUserId() + "&content_type=text/normal&content=在吗");
        // The store row is awaited first, then the adapter, because the list shows the row only
        // once it has been stored.
        waitFor(() -> ChatListDM.findByUserId(partnerId) != null, 5000);
        waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        View row = row(list, 0);
        click(row);
        ChatActivityAuthT chat = follow(main, ChatActivityAuthT.class);

        // After this call the chat screen is expected to add a sheet tagged "chat_list_dialog"
        // whose list also holds the one conversation; dismissNow removes it at once so the long
        // presses below reach the main list.
        ApiProvider.getSessionApi().isAdAllowed();
        waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("chat_list_dialog") != null, 2000);
        ChatListDialog sheet = (ChatListDialog) chat.getSupportFragmentManager().findFragmentByTag("chat_list_dialog");
        RecyclerView sheetList = sheet.getView().findViewById(R.id.recyclerview);
        waitFor(() -> sheetList.getAdapter().getItemCount() == 1, 2000);
        sheet.dismissNow();

        // The popup's first item pins the row, which the store records as status 1; the row is
        // fetched again because pinning rebinds it.
        row.performLongClick();
        ViewGroup popup = (ViewGroup) shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext())
                .getLatestPopupWindow().getContentView();
        click(popup.getChildAt(0));
        waitFor(() -> ChatListDM.findByUserId(partnerId).getStatus() == 1, 2000);
        row = row(list, 0);

        // The second item deletes the row, but only after the confirm dialog's button is clicked.
        // The row then leaves the adapter and the store, and the server records the partner's id
        // among this user's deleted chats.
        row.performLongClick();
        popup = (ViewGroup) shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext())
                .getLatestPopupWindow().getContentView();
        click(popup.getChildAt(1));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(com.app.base.R.id.tv_confirm));
        waitFor(() -> list.getAdapter().getItemCount() == 0, 2000);
        assertNull(ChatListDM.findByUserId(partnerId));
        waitFor(() -> server.getDeletedChats(Integer.parseInt(RuntimeData.getInstance().getUserId())).contains(partnerId), 5000);

    }

    /** Scrolling to the end keeps loading older conversations past the third page of 20. */
    @Test
    public void olderChatsKeepLoadingPastThreePages() {
        MainActivity main = AppRunner.signIn("13800004700");
        String toMe = "&user_id=" + RuntimeData.getInstance().getUserId() + "&content_type=text/normal&content=在吗";
        // Senders use phones 13800004701 to 13800004765 (%02d pads 1 to "01"), giving 65
        // conversations: three full pages of 20 and a fourth page of 5.
        for (int i = 1; i <= 65; i++) {
            AppRunner.post("/api/chats/create", "sid=" + AppRunner.otherUser(String.format("138000047%02d", i)).getString("sid") + toMe);
        }
        waitFor(() -> ChatListDM.size() == 65, 20000);
        click(((LinearLayout) main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs)).getChildAt(2));
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("messages").getView().findViewById(R.id.recyclerview);
        // The tab first shows one page of 20 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 20, 5000);
        // Each pass scrolls to the last shown row and pulls up, then waits for the count to grow:
        // 20, 40, 60, 65. A page that does not arrive fails that pass after 5000 ms.
        while (list.getAdapter().getItemCount() < 65) {
            int shown = list.getAdapter().getItemCount();
            list.scrollToPosition(shown - 1);
            AppRunner.pullUp(list);
            waitFor(() -> list.getAdapter().getItemCount() > shown, 5000);
        }
    }

    @Test
    public void lastMessageReadsAsTextForPicturesVoiceAndRecalls() {
        JSONObject partner = AppRunner.otherUser("13800004443");
        int partnerId = partner.getIntValue("id");
        MainActivity main = AppRunner.signIn("13800004444");
        String me = "sid=" + partner.getString("sid") + "&user_id=" + RuntimeData.getInstance().getUserId();

        // An image message carries a file URL and size instead of content; the store row must
        // exist before its content is read.
        AppRunner.post("/api/chats/create", me + "&content_type=image/normal&file_oss_url=http://127.0.0.1/1.png&size=8X8");
        waitFor(() -> ChatListDM.findByUserId(partnerId) != null && "[图片]".equals(ChatListDM.findByUserId(partnerId).getContent()), 5000);
        AppRunner.post("/api/chats/create", me + "&content_type=audio/normal&file_oss_url=http://127.0.0.1/1.amr&duration=3");
        waitFor(() -> "[语音]".equals(ChatListDM.findByUserId(partnerId).getContent()), 5000);
        // The text message's answer is kept because its id is needed to recall it.
        JSONObject text = AppRunner.post("/api/chats/create", me + "&content_type=text/normal&content=再见");
        waitFor(() -> "再见".equals(ChatListDM.findByUserId(partnerId).getContent()), 5000);
        // The partner recalls with its own sid, and the row's last message changes to the recall
        // text.
        AppRunner.post("/api/chats/recall", "sid=" + partner.getString("sid") + "&id=" + text.getString("id"));
        waitFor(() -> "对方撤回了一条消息".equals(ChatListDM.findByUserId(partnerId).getContent()), 5000);
    }

    /** A pushed visitor count adds the visitors' row to the list's menu rows. */
    @Test
    public void pushedVisitorsShowAsAMenuRow() {
        // The visitor count is built on the device and dispatched straight through
        // AppStateManager, as a push would arrive, with no server request.
        MainActivity main = AppRunner.signIn("13800004460");
        LinearLayout tabs = main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs);
        click(tabs.getChildAt(2));
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("messages").getView()
                .findViewById(R.id.recyclerview);
        // The row count is taken before the push, so the new row shows up as exactly one more.
        int rows = list.getAdapter().getItemCount();

        InterAction visitors = new InterAction();
        visitors.setAction("visitor");
        visitors.setTitle("最近访客");
        visitors.setNum(3);
        MessageP message = new MessageP();
        message.setModel("interaction");
        message.setInteraction(visitors);
        AppStateManager.getInstance().dispatch(message);
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1, 5000);
        boolean shown = false;
        // Rows without a tv_title view give null and are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = row(list, i).findViewById(R.id.tv_title);
            shown |= title != null && "最近访客".contentEquals(title.getText());
        }
        assertEquals(true, shown);
    }

    @Test
    public void rowShowsTheRemarkWithNoErrorOnTheTab() {
        JSONObject partner = AppRunner.otherUser("13800004445");
        int partnerId = partner.getIntValue("id");
        MainActivity main = AppRunner.signIn("13800004446");
        // Toasts from signing in are cleared, so the null check below only covers the messages tab
        // and the incoming chat.
        ShadowToast.reset();
        LinearLayout tabs = main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs);
        click(tabs.getChildAt(2));
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("messages").getView().findViewById(R.id.recyclerview);
        String me = "sid=" + partner.getString("sid") + "&user_id=" + RuntimeData.getInstance().getUserId();
        AppRunner.post("/api/chats/create", me + "&content_type=text/normal&content=在吗");
        waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        assertNull(ShadowToast.getTextOfLatestToast());

        ApiProvider.getSessionApi().openUserDetail(partnerId);
        UserDetailActivityAuthT detail = follow(main, UserDetailActivityAuthT.class);
        TextView nickname = detail.findViewById(R.id.tv_nickname);
        waitFor(() -> nickname.getText().toString().equals(partner.getString("nickname")), 5000);
        click(detail.findViewById(R.id.iv_more));
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // The dialog's list is measured and laid out at 1080 by 2000 so that it has child rows to
        // scan.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 2000);
        // Only the row whose tv_name equals the remark-setting label is clicked, and it opens the
        // remark dialog read next as the latest dialog.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("设置备注".contentEquals(((TextView) menu.getChildAt(i).findViewById(R.id.tv_name)).getText())) {
                click(menu.getChildAt(i));
            }
        }
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("老同学");
        click(remark.findViewById(R.id.tv_confirm));
        // The row is fetched again on each poll, since setting the remark rebinds it.
        waitFor(() -> "老同学".contentEquals(((TextView) row(list, 0).findViewById(R.id.tv_nickname)).getText()), 5000);

        // The test expects a message received after the remark to update the content but leave the
        // remark as the shown name.
        AppRunner.post("/api/chats/create", me + "&content_type=text/normal&content=还在吗");
        waitFor(() -> "还在吗".equals(ChatListDM.findByUserId(partnerId).getContent()), 5000);
        assertEquals("老同学", ChatListDM.findByUserId(partnerId).getShowName());
    }

    @Test
    public void familyRowBadgeClearsWhenItsChatIsClosed() {
        // The head creates the family before this user signs in; the join is then posted with this
        // user's own sid.
        JSONObject head = AppRunner.otherUser("13800004448");
        JSONObject created = AppRunner.post("/api/families/create", "sid=" + head.getString("sid") + "&name=小家");
        MainActivity main = AppRunner.signIn("13800004447");
        LinearLayout tabs = main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs);
        click(tabs.getChildAt(2));
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("messages").getView().findViewById(R.id.recyclerview);
        AppRunner.post("/api/families/join", "sid=" + RuntimeData.getInstance().getSid() + "&id=" + created.getIntValue("id"));
        // The family row must exist and show its unread count before it is opened.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && row(list, 0).findViewById(R.id.tv_unread_count).getVisibility() == View.VISIBLE, 5000);
        click(row(list, 0));
        // The click starts the family chat through an intent; follow only finds it once it has
        // been started.
        waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null, 5000);
        c.m.m.activity.FamilyChatActivityCMM chat = follow(main, c.m.m.activity.FamilyChatActivityCMM.class);
        // back from the chat: the list is shown again and the row's count is gone
        AppRunner.toBackground();
        chat.finish();
        AppRunner.toForeground();
        waitFor(() -> row(list, 0).findViewById(R.id.tv_unread_count).getVisibility() != View.VISIBLE, 5000);
    }
}
