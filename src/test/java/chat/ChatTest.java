/*
 * Robolectric tests of one-to-one and group chat screens, run by default against the auth variant,
 * where openChat leads to ChatActivityAuthT. Some tests switch the variant and reset the app
 * themselves to reach ChatActivityCMM, CytChatAuActivity or GroupChatActivityCMM. An incoming
 * message is made by posting /api/chats/create with the sender's sid and the signed-in user's id
 * as user_id. Outgoing messages are checked in two places: in the local ChatListDM row through its
 * content and msgStatus, and on the server through getChatsTo. Each test signs up its own phone
 * numbers, so users never collide on the shared server.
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
import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.activity.ChatActivityAuthT;
import com.peltelor.main.at.R;

import c.m.m.activity.ChatActivityCMM;
import c.m.m.activity.a.CytChatAuActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        // This is the default variant. A test that needs another one calls setVariant and then
        // resetApp, in that order, as the helper below does.
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
    }

    @After
    public void closeScreens() {
        // A chat's keyboard layout asks for the window frame on its next layout.
        AppRunner.closeScreens();
    }

    @Test
    public void sendAndReceiveText() {
        JSONObject partner = AppRunner.otherUser("13800003333");
        MainActivity main = AppRunner.signIn("13800003334");
        int partnerId = partner.getIntValue("id");
        ApiProvider.getSessionApi().openChat(partnerId);
        // follow takes the screen that main opened and returns it typed as ChatActivityAuthT, so
        // its views can be looked up.
        ChatActivityAuthT chat = follow(main, ChatActivityAuthT.class);
        RecyclerView list = chat.findViewById(R.id.recyclerview);

        ((EditText) chat.findViewById(R.id.et_content)).setText("你好");
        click(chat.findViewById(R.id.iv_send));
        // Sending first shows a single row. The content is asserted only after msgStatus reaches
        // 1, so the assertion reads the row once the send has finished updating it.
        waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        waitFor(() -> ChatListDM.findByUserId(partnerId).getMsgStatus() == 1, 5000);
        assertEquals("你好", ChatListDM.findByUserId(partnerId).getContent());

        // The reply is posted with the partner's sid and the signed-in user as user_id. To the
        // app, this is an incoming message.
        AppRunner.post("/api/chats/create", "sid=" + partner.getString("sid") + "&user_id="
                + RuntimeData.getInstance().getUserId() + "&content_type=text/normal&content=在的");
        waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);
        assertEquals("在的", ChatListDM.findByUserId(partnerId).getContent());
        // The reply arrives while the conversation is open, and the test requires that it does not
        // count as unread.
        assertEquals(0, ChatListDM.findByUserId(partnerId).getUnReadCount());
    }

    @Test
    public void messagesOfOneSecondAllShowWhenPagingBack() {
        JSONObject partner = AppRunner.otherUser("13800003337");
        MainActivity main = AppRunner.signIn("13800003338");
        int partnerId = partner.getIntValue("id");
        // Twenty-five messages are posted in a tight loop so that several can share one second.
        // The first screen holds 20 of them. Paging back must add the remaining 5, so 25 - 20 = 5
        // older messages with the same second must not be skipped or merged.
        for (int i = 1; i <= 25; i++) {
            AppRunner.post("/api/chats/create", "sid=" + partner.getString("sid") + "&user_id="
                    + RuntimeData.getInstance().getUserId() + "&content_type=text/normal&content=第" + i + "条");
        }
        // The last post, message 25, is used as the sign that the whole batch has reached the
        // local list.
        waitFor(() -> ChatListDM.findByUserId(partnerId) != null && "第25条".equals(ChatListDM.findByUserId(partnerId).getContent()), 5000);
        ApiProvider.getSessionApi().openChat(partnerId);
        ChatActivityAuthT chat = follow(main, ChatActivityAuthT.class);
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 20, 5000);

        // The list scrolls to the top first, then autoRefresh asks the refresh layout for the
        // older page. The wait requires exactly 25 rows afterwards.
        list.scrollToPosition(0);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) chat.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 25, 5000);
    }

    /** The conversation with a user who wrote first, opened from the message tab's list. */
    static Activity openFromTheList(MainActivity main, JSONObject partner, Class<? extends Activity> screen) {
        // The messages tab is clicked before the lookup, because the fragment tagged "messages"
        // must exist and have a view.
        LinearLayout tabs = main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs);
        click(tabs.getChildAt(2));
        RecyclerView rows = main.getSupportFragmentManager().findFragmentByTag("messages").getView().findViewById(R.id.recyclerview);
        // The message is posted after the list is on screen, so the row arrives as an update. The
        // wait needs one item and a bound holder at position 0 before the click.
        AppRunner.post("/api/chats/create", "sid=" + partner.getString("sid") + "&user_id="
                + RuntimeData.getInstance().getUserId() + "&content_type=text/normal&content=在吗");
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null, 5000);
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        return follow(main, screen);
    }

    /**
     * The helper sets its own variant and resets the app, on top of the auth reset from the
     * per-test setup. The phone prefix plus 1, 2 or 3 gives the partner, the signed-in user and a
     * third user. For example, "1380000334" gives "13800003341", "13800003342" and "13800003343".
     */
    private void openedFromTheListShowsAndSends(String variant, Class<? extends Activity> screen, String phone) {
        server.setVariant(variant);
        AppRunner.resetApp();
        JSONObject partner = AppRunner.otherUser(phone + "1");
        MainActivity main = AppRunner.signIn(phone + "2");
        Activity chat = openFromTheList(main, partner, screen);
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        // The opened chat shows the partner's first message as its one row, and the send below
        // makes two.
        waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);

        ((EditText) chat.findViewById(R.id.et_content)).setText("你好");
        click(chat.findViewById(R.id.tv_send));
        waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);
        waitFor(() -> ChatListDM.findByUserId(partner.getIntValue("id")).getMsgStatus() == 1, 5000);
        // The server keeps the messages sent to the partner; the last entry must be the one just
        // sent.
        java.util.List<java.util.Map<String, Object>> sent = server.getChatsTo(partner.getIntValue("id"));
        assertEquals("你好", sent.get(sent.size() - 1).get("content"));
        // the back arrow counts no unread: the only conversation is read
        android.widget.TextView badge = chat.findViewById(R.id.tv_unread_count);
        waitFor(() -> badge.getVisibility() == android.view.View.GONE, 5000);
        // another user writes meanwhile: the badge counts it
        JSONObject third = AppRunner.otherUser(phone + "3");
        AppRunner.post("/api/chats/create", "sid=" + third.getString("sid") + "&user_id="
                + RuntimeData.getInstance().getUserId() + "&content_type=text/normal&content=在吗");
        // The third user's message belongs to another conversation, so the badge must show exactly
        // "1".
        waitFor(() -> badge.getVisibility() == android.view.View.VISIBLE && "1".contentEquals(badge.getText()), 5000);
    }

    @Test
    public void normalVariantConversationFromTheListShowsAndSends() {
        // Each variant gets its own phone prefix so that the two runs sign up different users.
        openedFromTheListShowsAndSends(StandInServer.VARIANT_NORMAL, ChatActivityCMM.class, "1380000334");
    }

    @Test
    public void blockedDistrictConversationFromTheListShowsAndSends() {
        openedFromTheListShowsAndSends(StandInServer.VARIANT_BLOCK_DISTRICT, CytChatAuActivity.class, "1380000335");
    }

    @Test
    public void callIconOpensTheCallMenuAndAPickPlacesTheCall() {
        JSONObject partner = AppRunner.otherUser("13800003361");
        MainActivity main = AppRunner.signIn("13800003362");
        ApiProvider.getSessionApi().openChat(partner.getIntValue("id"));
        ChatActivityAuthT chat = follow(main, ChatActivityAuthT.class);
        // agoraId is set and both permissions are granted after the screen opens and before the
        // call icon is clicked.
        com.app.model.AppConfig.getInstance().agoraId = "test-app-id";
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        // The last call id is taken before the click. A new call is detected because this id
        // changes, and the new call is then looked up by that id.
        String before = server.lastCallId();

        click(chat.findViewById(R.id.iv_call));
        waitFor(() -> AppRunner.showing(com.app.dialog.SelectCategoryDialog.class) != null, 5000);
        RecyclerView menu = AppRunner.showing(com.app.dialog.SelectCategoryDialog.class).findViewById(R.id.recyclerview);
        waitFor(() -> menu.findViewHolderForAdapterPosition(1) != null, 2000);
        // The second entry of the call menu is picked. The call that results must have the partner
        // as receiver_id.
        click(menu.findViewHolderForAdapterPosition(1).itemView);
        waitFor(() -> !before.equals(server.lastCallId()), 5000);
        assertEquals(partner.getIntValue("id"), server.getCall(server.lastCallId()).get("receiver_id"));
    }

    @Test
    public void messageToAUserWhoBlockedMeFailsAndSaysSo() {
        JSONObject partner = AppRunner.otherUser("13800003371");
        MainActivity main = AppRunner.signIn("13800003372");
        // The partner blacklists the signed-in user before the chat is opened.
        AppRunner.post("/api/friends/black", "sid=" + partner.getString("sid") + "&user_id=" + RuntimeData.getInstance().getUserId());
        ApiProvider.getSessionApi().openChat(partner.getIntValue("id"));
        ChatActivityAuthT chat = follow(main, ChatActivityAuthT.class);

        ((EditText) chat.findViewById(R.id.et_content)).setText("你好");
        click(chat.findViewById(R.id.tv_send));
        // A refused send shows up as msgStatus -1. The row is null-checked first because the send
        // itself creates it.
        waitFor(() -> ChatListDM.findByUserId(partner.getIntValue("id")) != null
                && ChatListDM.findByUserId(partner.getIntValue("id")).getMsgStatus() == -1, 5000);
        // The server must have stored nothing for the partner, and the toast text must match
        // exactly.
        assertTrue(server.getChatsTo(partner.getIntValue("id")).isEmpty());
        assertEquals("对方已将你拉黑，消息发送失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedFeedShowsAsACardThatOpens() {
        JSONObject partner = AppRunner.otherUser("13800003381");
        // The partner creates a feed with one published file; the id it returns is used for the
        // share.
        String feed = AppRunner.post("/api/feeds/create", "sid=" + partner.getString("sid") + "&content=今天的晚霞&file_oss_urls="
                + server.publishFile(new byte[]{1, 2, 3})).getString("id");
        MainActivity main = AppRunner.signIn("13800003382");
        ApiProvider.getSessionApi().openChat(partner.getIntValue("id"));
        ChatActivityAuthT chat = follow(main, ChatActivityAuthT.class);
        RecyclerView list = chat.findViewById(R.id.recyclerview);

        // The feed is shared only after the chat is open, so the card arrives in the visible list.
        AppRunner.post("/api/feeds/share", "sid=" + partner.getString("sid") + "&feed_id=" + feed
                + "&ids=" + RuntimeData.getInstance().getUserId());
        waitFor(() -> list.findViewById(R.id.rl_dynamic) != null, 5000);
        assertEquals("今天的晚霞", ((android.widget.TextView) list.findViewById(R.id.tv_dynamic_content)).getText().toString());
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.fl_image).getVisibility());
        click(list.findViewById(R.id.rl_dynamic));
        // Only the fact that some activity is started is checked, not which one.
        assertTrue(shadowOf(main.getApplication()).getNextStartedActivity() != null);
    }

    @Test
    public void operatorsGroupIsEnteredFromTheTvNewsAndWrittenIn() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        // The group is added before sign-in, so it can appear in the home fragment's news.
        int group = server.addGroup("官方群");
        MainActivity main = AppRunner.signIn("13800003391");
        c.m.m.yuanfen.YuanFenTabFragmentCMM home = (c.m.m.yuanfen.YuanFenTabFragmentCMM) main.getSupportFragmentManager().findFragmentByTag("home");
        // The wait requires exactly one news item and its tv_content view, because the link is
        // read from that view's text.
        waitFor(() -> home.tvNewsAdapter.getItemCount() == 1 && home.tvNewsContainer.findViewById(R.id.tv_content) != null, 5000);
        android.widget.TextView news = home.tvNewsContainer.findViewById(R.id.tv_content);
        android.text.Spanned text = (android.text.Spanned) news.getText();
        // The first ClickableSpan's onClick is called directly, just as a tap on the link would
        // call it.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(news);
        waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null, 5000);
        c.m.m.activity.GroupChatActivityCMM chat = follow(main, c.m.m.activity.GroupChatActivityCMM.class);

        ((EditText) chat.findViewById(R.id.et_group_chat_input)).setText("大家好");
        click(chat.findViewById(R.id.tv_group_chat_send));
        // The sent row must have an id, which it gets once the send completes. This wait is given
        // 10000 ms, more than the others.
        waitFor(() -> chat.adapter.getItemCount() == 1 && chat.presenter.getChat(0).getId() != null, 10000);
        // The group's messages are read back from the server. The check uses contains, so extra
        // text around the message still passes.
        assertTrue(AppRunner.post("/api/group_chats", "sid=" + RuntimeData.getInstance().getSid() + "&group_id=" + group)
                .getJSONArray("group_chats").getJSONObject(0).getString("content").contains("大家好"));

        // The same link from anywhere else goes through the router.
        ApiProvider.getSessionApi().openUrl("app://groups/enter?id=" + group);
        // The router's start is only peeked here; follow then takes it as GroupChatActivityCMM.
        waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null, 5000);
        follow(main, c.m.m.activity.GroupChatActivityCMM.class);
    }
}
