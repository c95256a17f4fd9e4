/*
 * Covers a feed's detail screen in two server variants. In the auth variant the test opens a feed
 * from the feed tab, posts a comment, replies to another user's comment by clicking it, and
 * deletes its own comment through the long-press menu, checking the server's comment list after
 * each step. In the normal variant the test checks that the detail shows the feed, its first
 * comment and a like count the server already holds. Rows are found by the text they show, through
 * findRow, because their order is not what is being tested.
 */
package feed;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.dialog.ConversationSelectCategoryDialog;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.app.model.protocol.bean.TabMenu;
import com.peltelor.at.dynamic.detail.DynamicDetailActivityT;
import com.peltelor.at.dynamic.detail.DynamicDetailWidgetT;
import com.peltelor.at.dynamic.tab.DynamicTabFragmentT;

import c.m.CMMDynamicTabFragment;
import c.m.dynamiclist.CMMDynamicFragment;
import c.m.m.activity.DynamicDetailActivityCMM;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @After
    public void closeScreens() {
        // A chat input's keyboard layout asks for the window frame on its next layout.
        AppRunner.closeScreens();
    }

    @Test
    public void commentReplyAndDelete() {
        // The auth variant's feed tab is a DynamicTabFragmentT holding one feed list.
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        JSONObject author = AppRunner.otherUser("13800005701");
        String feedId = AppRunner.post("/api/feeds/create", "sid=" + author.getString("sid") + "&content=聊聊").getString("id");
        AppRunner.post("/api/feeds/comment", "sid=" + author.getString("sid") + "&feed_id=" + feedId + "&content=沙发");
        MainActivity main = AppRunner.signIn("13800005702");
        // Child 1 of the main tab bar opens the feed tab, whose fragment is registered under the
        // tag "feed".
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        DynamicTabFragmentT tab = (DynamicTabFragmentT) main.getSupportFragmentManager().findFragmentByTag("feed");
        // All of these must hold at once: the list fragment and its presenter exist, the first
        // feed is the one just created, and its row is laid out so it can be clicked.
        waitFor(() -> tab.feedFragment != null && tab.feedFragment.presenter != null && tab.feedFragment.presenter.getDynamic(0) != null
                && "聊聊".equals(tab.feedFragment.presenter.getDynamic(0).getContent())
                && tab.feedFragment.recyclerView.getLayoutManager().findViewByPosition(0) != null, 10000);
        click(tab.feedFragment.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_content));
        DynamicDetailActivityT detail = follow(main, DynamicDetailActivityT.class);
        DynamicDetailWidgetT widget = detail.findViewById(R.id.widget);
        // The comment list fragment creates its RecyclerView late, so both its existence and a
        // laid-out first row are waited for, with a longer limit.
        waitFor(() -> widget.commentListFragment.recyclerView != null
                && widget.commentListFragment.recyclerView.getLayoutManager().findViewByPosition(0) != null, 20000);
        RecyclerView list = widget.commentListFragment.recyclerView;

        ((EditText) widget.chatInput.findViewById(R.id.et_content)).setText("好看");
        click(widget.chatInput.findViewById(R.id.tv_send));
        // The author's earlier comment plus the new one make 2 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);

        View others = list.getLayoutManager().findViewByPosition(findRow(list, "沙发"));
        // Clicking another user's comment makes the next send a reply to that user.
        click(others);
        ((EditText) widget.chatInput.findViewById(R.id.et_content)).setText("谢谢");
        click(widget.chatInput.findViewById(R.id.tv_send));
        waitFor(() -> list.getAdapter().getItemCount() == 3, 5000);
        // The server stores the reply with the text 回复用户, the author's id and a full-width colon
        // before the typed words, and it is the first entry the server lists.
        assertEquals("回复用户" + author.getIntValue("id") + "：谢谢", comments(feedId).getJSONObject(0).getString("content"));

        // A long press on one's own comment opens the menu dialog, whose first entry deletes it.
        list.getLayoutManager().findViewByPosition(findRow(list, "好看")).performLongClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConversationSelectCategoryDialog
                && ((ConversationSelectCategoryDialog) ShadowDialog.getLatestDialog()).recyclerView.getLayoutManager().findViewByPosition(0) != null, 5000);
        click(((ConversationSelectCategoryDialog) ShadowDialog.getLatestDialog()).recyclerView.getLayoutManager().findViewByPosition(0));
        // The deletion is checked on the server: the author's comment and the reply are the 2
        // left.
        waitFor(() -> comments(feedId).size() == 2, 5000);
    }

    /**
     * The normal variant's detail shows the feed, its comments and the like count the server keeps
     * (it read 0 in the row and the 点赞 tab).
     */
    @Test
    public void normalDetailShowsCommentsAndTheLikeCount() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        JSONObject author = AppRunner.otherUser("13800005703");
        JSONObject fan = AppRunner.otherUser("13800005704");
        String feedId = AppRunner.post("/api/feeds/create", "sid=" + author.getString("sid") + "&content=晚霞").getString("id");
        AppRunner.post("/api/feeds/like", "sid=" + fan.getString("sid") + "&id=" + feedId);
        AppRunner.post("/api/feeds/comment", "sid=" + fan.getString("sid") + "&feed_id=" + feedId + "&content=好美");
        MainActivity main = AppRunner.signIn("13800005705");
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        // The normal variant's feed tab holds two sub-tabs, and the first one's fragment is the
        // recommend list.
        CMMDynamicTabFragment tab = (CMMDynamicTabFragment) main.getSupportFragmentManager().findFragmentByTag("feed");
        waitFor(() -> tab.tabMenus != null && tab.tabLayout.getTabCount() == 2, 5000);
        CMMDynamicFragment recommend = (CMMDynamicFragment) ((TabMenu) tab.tabMenus.get(0)).getFragment();
        waitFor(() -> recommend.recyclerView.getLayoutManager().findViewByPosition(1) != null, 5000);
        // The feed is opened from layout position 1 of the recommend list.
        click(recommend.recyclerView.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_content));

        DynamicDetailActivityCMM detail = follow(main, DynamicDetailActivityCMM.class);
        DynamicDetailWidgetT widget = detail.detailWidget;
        // The test waits for the feed row, the first comment and the second tab's title reading
        // 点赞(1), which shows the detail has loaded the server's like count.
        waitFor(() -> widget.recyclerView.getLayoutManager().findViewByPosition(0) != null
                && widget.commentListFragment.recyclerView != null
                && widget.commentListFragment.recyclerView.getLayoutManager().findViewByPosition(0) != null
                && "点赞(1)".equals(widget.tabLayout.getTitleView(1).getText().toString()), 20000);
        View row = widget.recyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals("晚霞", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_like)).getText().toString());
        assertEquals("好美", ((TextView) widget.commentListFragment.recyclerView.getLayoutManager()
                .findViewByPosition(0).findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * Lists a feed's comments as the signed-in user, reading the feed_comments array from the
     * response.
     */
    private static JSONArray comments(String feedId) {
        return AppRunner.post("/api/feeds/comment_list", "sid=" + RuntimeData.getInstance().getSid() + "&id=" + feedId)
                .getJSONArray("feed_comments");
    }

    /**
     * Scans positions in order but can only match rows that are laid out, since findViewByPosition
     * gives null for the rest; it returns the first row whose content contains the text and fails
     * the test with an AssertionError naming the text if none does.
     */
    private static int findRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && ((android.widget.TextView) row.findViewById(R.id.tv_content)).getText().toString().contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
