/*
 * Exercises the short-video screen of the normal variant, which these tests reach by sharing a
 * feed into a quick chat and tapping the shared card. The server starts once per class, and a
 * per-test step resets the app on the normal variant. video posts a feed straight through the API
 * as a given account. openShared has the author share that feed to the signed-in user and follows
 * the card into the video screen, and page waits for the pager's first page. The tests then act on
 * that page and check both the presenter's Dynamic model and the server's records.
 */
package feed;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSONObject;
import com.app.dialog.ConversationSelectCategoryDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Dynamic;
import com.app.views.viewpager.Viewpager2Parent;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.chat.dialog.QuickMessagesDialogActivity;
import com.peltelor.dynamic.PellaLinWidget;
import com.peltelor.dynamic.dialog.InputCommentDialog;
import com.peltelor.dynamic.dialog.PellaLinComment;

import c.m.m.activity.PellaLinActivity;
import c.m.m.module.share.ShareMenuDialogCMM;
import pellalin.PellaLinPresenter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    /**
     * Runs before each test, so every test starts on the normal variant with a reset app and then
     * creates its own accounts.
     */
    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
    }

    /**
     * The author shares the video into a quick chat with the viewer, who opens it from there, as
     * a shared feed opens; returns the video screen.
     */
    private PellaLinActivity openShared(MainActivity main, JSONObject author, String feedId) {
        // The chat with the author is opened first and the share is posted afterwards, so the
        // shared card has to arrive in a chat that is already open.
        ApiProvider.getSessionApi().openChat(author.getIntValue("id"), "dialog_chat");
        QuickMessagesDialogActivity chat = follow(main, QuickMessagesDialogActivity.class);
        // The share goes out under the author's sid to the signed-in user's id, which is read from
        // RuntimeData.
        AppRunner.post("/api/feeds/share", "sid=" + author.getString("sid") + "&feed_id=" + feedId
                + "&ids=" + RuntimeData.getInstance().getUserId());
        // findViewById returns the first matching view in the chat list, so the test relies on
        // this being the only shared card in the chat.
        waitFor(() -> chat.recyclerView.findViewById(R.id.fl_share_dynamic) != null, 5000);
        click(chat.recyclerView.findViewById(R.id.fl_share_dynamic));
        return follow(chat, PellaLinActivity.class);
    }

    /**
     * Only the sid is read from user, and the new feed's id comes back as a string. Tests pass 1
     * or 3 as feedAuth: with 3, another user's video closes on opening, while the poster's own
     * stays open.
     */
    private static String video(JSONObject user, String feedAuth) {
        return AppRunner.post("/api/feeds/create", "sid=" + user.getString("sid") + "&content=视频&feed_auth=" + feedAuth
                + "&file_oss_url=http://127.0.0.1/v.mp4&cover_url=http://127.0.0.1/c.jpg&duration=10").getString("id");
    }

    /**
     * Waits for the first page of the pager's inner list to be laid out and returns it; the later
     * lookups and clicks all go through this view.
     */
    private static View page(PellaLinActivity card) {
        Viewpager2Parent pager = card.findViewById(R.id.view_pager2);
        waitFor(() -> pager.getRvMain().getLayoutManager().findViewByPosition(0) != null, 5000);
        return pager.getRvMain().getLayoutManager().findViewByPosition(0);
    }

    @Test
    public void sharedVideoPlaysLikesFollowsRingsSharesCommentsDeletesCommentAndCountsWatchTime() {
        JSONObject author = AppRunner.otherUser("13800007701");
        String feed = video(author, "1");
        MainActivity main = AppRunner.signIn("13800007702");
        PellaLinActivity card = openShared(main, author, feed);
        View page = page(card);
        // Index 0 of the presenter's data is the shared video. The waits below read like, follow,
        // ring and comment state straight from this Dynamic object.
        PellaLinPresenter presenter = (PellaLinPresenter) ((PellaLinWidget) card.findViewById(R.id.widget)).getPresenter();
        Dynamic dynamic = presenter.getDynamic(0);
        // The thumbnail turning GONE is the sign the test waits for before tapping the video view.
        waitFor(() -> page.findViewById(R.id.iv_thumb).getVisibility() == View.GONE, 5000);

        View video = page.findViewById(R.id.video_play_view);
        // A single tap must bring up iv_play within the 3000 limit.
        video.performClick();
        waitFor(() -> page.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE, 3000);
        // Two taps in a row, one through click and one straight after through performClick, must
        // leave the video liked. The like count reads 1 because this viewer is the only one to
        // like it.
        click(video);
        video.performClick();
        waitFor(() -> dynamic.isIs_like() && "1".equals(dynamic.getLike_num()), 5000);
        // Each state shows once its animation ends: liked, followed (its icon goes), accosted.
        waitFor(() -> page.findViewById(R.id.iv_dynamic_video_like).isSelected(), 5000);

        click(page.findViewById(R.id.iv_follow));
        // Following is checked both on the model and on the button, which must disappear once the
        // follow succeeds.
        waitFor(() -> dynamic.getUser().isFollowing() && page.findViewById(R.id.iv_follow).getVisibility() == View.GONE, 5000);
        click(page.findViewById(R.id.tv_dynamic_video_chat_up));
        waitFor(() -> dynamic.isIs_ringed() && page.findViewById(R.id.tv_dynamic_video_chat_up).isSelected(), 5000);
        click(page.findViewById(R.id.tv_dynamic_video_share));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareMenuDialogCMM);

        // Sending the app to the background must get a watch time above zero recorded on the
        // server. The ids are parsed to ints for getWatchSeconds, and the app is brought back
        // before the comment steps.
        AppRunner.toBackground();
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        waitFor(() -> server.getWatchSeconds(me, Integer.parseInt(feed)) > 0, 5000);
        AppRunner.toForeground();

        click(page.findViewById(R.id.tv_dynamic_video_comments));
        // The sheet is found by its fragment tag; its count view, list and adapter are then read
        // directly.
        PellaLinComment sheet = (PellaLinComment) card.getSupportFragmentManager().findFragmentByTag("PellaLinComment");
        // The comment page's count replaces the feed's: it reads 0, not "null".
        waitFor(() -> "(0)".equals(sheet.commentCountView.getText().toString()), 5000);
        assertEquals("0", dynamic.getComment_num());
        // The fragment is looked up again to reach its et_content view. Clicking it must start the
        // comment input as its own screen, which follow returns.
        click(card.getSupportFragmentManager().findFragmentByTag("PellaLinComment").getView().findViewById(R.id.et_content));
        InputCommentDialog input = follow(card, InputCommentDialog.class);
        input.chatInput.getEtContent().setText("真好看");
        click(input.chatInput.findViewById(R.id.tv_send));
        waitFor(() -> "1".equals(dynamic.getComment_num()), 5000);
        // The comment is read back through the author's session, confirming the server stored it
        // as the first entry of feed_comments.
        JSONObject comments = AppRunner.post("/api/feeds/comment_list", "sid=" + author.getString("sid") + "&id=" + feed);
        assertEquals("真好看", comments.getJSONArray("feed_comments").getJSONObject(0).getString("content"));

        waitFor(() -> sheet.commentList.getLayoutManager().findViewByPosition(0) != null, 5000);
        // A long press on the first comment opens a menu dialog, and its first entry removes the
        // comment. The wait then needs both the model count back at 0 and an empty adapter.
        sheet.commentList.getLayoutManager().findViewByPosition(0).performLongClick();
        ConversationSelectCategoryDialog menu = (ConversationSelectCategoryDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> menu.recyclerView.getLayoutManager().findViewByPosition(0) != null, 5000);
        click(menu.recyclerView.getLayoutManager().findViewByPosition(0));
        waitFor(() -> "0".equals(dynamic.getComment_num()) && sheet.commentAdapter.getItemCount() == 0, 10000);
    }

    /** 评论 in the comment sheet before any comment was picked to reply to sends a top-level comment. */
    @Test
    public void sheetSendWithNoReplyTargetReachesTheServer() {
        JSONObject author = AppRunner.otherUser("13800007706");
        MainActivity main = AppRunner.signIn("13800007707");
        PellaLinActivity card = openShared(main, author, video(author, "1"));
        click(page(card).findViewById(R.id.tv_dynamic_video_comments));
        PellaLinComment sheet = (PellaLinComment) card.getSupportFragmentManager().findFragmentByTag("PellaLinComment");
        // sendButton is null until the sheet has set up its views, so it is awaited before the
        // click.
        waitFor(() -> sheet.sendButton != null, 5000);
        // Clearing earlier toasts keeps a leftover toast from satisfying the wait below.
        ShadowToast.reset();
        click(sheet.sendButton);
        // The toast carries a custom view, so its text is read from txt_toast_message inside that
        // view.
        waitFor(() -> ShadowToast.getLatestToast() != null && "评论不能为空".equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.txt_toast_message)).getText().toString()), 5000);
    }

    @Test
    public void privateVideoOfAnotherClosesWhileOwnOpensAndIsDeleted() {
        JSONObject author = AppRunner.otherUser("13800007703");
        JSONObject friend = AppRunner.otherUser("13800007704");
        MainActivity main = AppRunner.signIn("13800007705");
        PellaLinActivity hidden = openShared(main, author, video(author, "3"));
        // The author's feed, posted with 3, must close on opening without any input from the test.
        waitFor(hidden::isFinishing, 5000);

        // A JSONObject holding only the signed-in user's sid is enough for video, which reads
        // nothing else from it.
        JSONObject me = new JSONObject();
        me.put("sid", RuntimeData.getInstance().getSid());
        String mine = video(me, "3");
        // The friend shares the user's own private feed back through the same chat route, and this
        // time the screen stays open.
        PellaLinActivity card = openShared(main, friend, mine);
        View page = page(card);
        click(page.findViewById(R.id.iv_title_more));
        TextView menu = page.findViewById(R.id.tv_title_more_repo);
        // On the user's own feed, the more menu's entry must read 删除.
        assertEquals("删除", menu.getText().toString());
        click(menu);
        // The entry only opens a confirm dialog; the feed is deleted after its confirm view is
        // tapped, and then the screen finishes.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitFor(card::isFinishing, 5000);
        // A detail request for the deleted feed must now return a nonzero error_code.
        assertTrue(AppRunner.post("/api/feeds/detail", "sid=" + me.getString("sid") + "&id=" + mine).getIntValue("error_code") != 0);
    }
}
