/*
 * Checks, against a running server, that another account's actions on the signed-in user's feed
 * reach the notice screens of two server variants. Each test picks a variant, resets the app,
 * creates the other account and signs in. It then posts a feed through the API, acts on that feed
 * as the other account, and opens the notices from the feed tab's unread row. Finally it reads
 * what the notice screen holds.
 */
package feed;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.dynamic.notify.DynamicNotifyAuthActivityT;
import com.peltelor.at.dynamic.notify.DynamicNotifyAuthWidgetT;

import c.m.m.activity.DynamicNotifyActivityCMM;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * The server is started once for the whole class and outlives each test, so every test sets
     * its own variant and calls resetApp before anything else.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Test
    public void likesAndCommentsOnMyFeedAreNoticed() {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        JSONObject fan = AppRunner.otherUser("13800005801");
        MainActivity main = AppRunner.signIn("13800005802");
        String feedId = AppRunner.post("/api/feeds/create", "sid=" + RuntimeData.getInstance().getSid() + "&content=我的动态").getString("id");
        // The tab is opened before the like and comment are posted, so the unread badge has to
        // update while it is already on screen.
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));

        AppRunner.post("/api/feeds/like", "sid=" + fan.getString("sid") + "&id=" + feedId);
        AppRunner.post("/api/feeds/comment", "sid=" + fan.getString("sid") + "&feed_id=" + feedId + "&content=真好");
        TextView badge = main.findViewById(R.id.tv_dynamic_unread_count);
        // One like plus one comment give the expected count of 2. The badge must also be visible,
        // and the wait gives up after the 5000 limit.
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()), 5000);

        click(main.findViewById(R.id.rl_dynamic_unread));
        // Tapping the unread row must start this notice screen from the main screen. follow
        // returns the started screen so its widget can be read.
        DynamicNotifyAuthActivityT notices = follow(main, DynamicNotifyAuthActivityT.class);
        DynamicNotifyAuthWidgetT widget = notices.findViewById(R.id.widget);
        waitFor(() -> widget.presenter.getNotices().size() == 2, 5000);
        // The comment was posted after the like, yet it must be the first notice in the
        // presenter's list.
        assertEquals("真好", widget.presenter.getNotices().get(0).getMessage());
        // Opening the notices clears the badge: it becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    /** The normal variant's notices list a comment on my feed with its time. */
    @Test
    public void normalNoticesListAComment() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        JSONObject fan = AppRunner.otherUser("13800005803");
        MainActivity main = AppRunner.signIn("13800005804");
        String feedId = AppRunner.post("/api/feeds/create", "sid=" + RuntimeData.getInstance().getSid() + "&content=我的动态").getString("id");
        // Unlike the test above, the comment is posted before the tab is opened, and no badge
        // count is checked.
        AppRunner.post("/api/feeds/comment", "sid=" + fan.getString("sid") + "&feed_id=" + feedId + "&content=真好");
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        click(main.findViewById(R.id.rl_dynamic_unread));
        DynamicNotifyActivityCMM notices = follow(main, DynamicNotifyActivityCMM.class);
        // findViewByPosition returns null until the list has laid out its first row, so the row is
        // read only after this wait.
        waitFor(() -> notices.widget.recyclerView.getLayoutManager().findViewByPosition(0) != null, 5000);
        View row = notices.widget.recyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals("真好", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        // The time text is compared with a fixed string meant for a comment made moments before.
        // It passes because the comment was posted only a few steps earlier.
        assertEquals("刚刚", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
    }
}
