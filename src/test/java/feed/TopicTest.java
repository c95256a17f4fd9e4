/*
 * Drives the app under Robolectric to check that tapping a feed's topic tag opens the topic
 * square, which lists only the feeds posted with that topic. The test creates a topic and two
 * posts by another user through the server, signs in as a second user and waits for the feed tab's
 * recommend list, then follows the tag into the topic details activity.
 */
package feed;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.TabMenu;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import c.m.CMMDynamicTabFragment;
import c.m.dynamiclist.CMMDynamicFragment;
import c.m.m.activity.CmmTopicSquareDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    /** A feed's topic tag opens the topic square, which lists the feeds published with that topic. */
    @Test
    public void topicTagOpensTheTopicsFeeds() {
        // addTalk returns the new topic's id, and only the second post passes it as topic_id, so
        // the topic square's list must end with exactly one item.
        int talk = server.addTalk("街拍");
        JSONObject author = AppRunner.otherUser("13800005701");
        AppRunner.post("/api/feeds/create", "sid=" + author.getString("sid") + "&content=无话题");
        AppRunner.post("/api/feeds/create", "sid=" + author.getString("sid") + "&content=街角&topic_id=" + talk);
        MainActivity main = AppRunner.signIn("13800005702");
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        CMMDynamicTabFragment tab = (CMMDynamicTabFragment) main.getSupportFragmentManager().findFragmentByTag("feed");
        // Both tabs must exist before tabMenus.get(0) is read below.
        waitFor(() -> tab.tabMenus != null && tab.tabLayout.getTabCount() == 2, 10000);
        CMMDynamicFragment recommend = (CMMDynamicFragment) ((TabMenu) tab.tabMenus.get(0)).getFragment();
        // position 0 is the list's header
        waitFor(() -> recommend.recyclerView.getLayoutManager().findViewByPosition(1) != null, 10000);
        // Presenter index 0 matches adapter position 1 because of the header; the topic post is
        // the later of the two posts and is expected to come first.
        assertEquals("街角", recommend.presenter.getDynamic(0).getContent());
        click(recommend.recyclerView.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_topic_tag));

        CmmTopicSquareDetailsActivity topic = AppRunner.follow(main, CmmTopicSquareDetailsActivity.class);
        RecyclerView list = topic.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1, 10000);
        // The header repeats the topic name given to addTalk, with a count of 1 from the single
        // post made with that topic.
        assertEquals("#街拍 1人参与", ((TextView) topic.findViewById(R.id.tv_topic)).getText().toString());
        assertEquals(View.GONE, topic.findViewById(R.id.tv_empty).getVisibility());
    }
}
