/*
 * Robolectric test of sharing a feed with two friends. Mutual follows and the feed are created on
 * the server, the share picker is opened through the session API, two rows are picked in its first
 * tab, and the share is sent. The server must then hold one chat with content type "feed/share"
 * for each friend. Note that R here comes from the share-select package.
 */
package profile;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.post;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import c.m.m.share.select.R;
import c.m.m.share.select.ShareSelectActivity;
import c.m.m.share.users.SelectUsersFragment;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.ShareParam;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        // This test runs against the normal variant.
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
    }

    @Test
    public void sharesAFeedWithTwoPickedFriends() {
        JSONObject[] friends = {AppRunner.otherUser("13800006601"), AppRunner.otherUser("13800006602")};
        MainActivity main = AppRunner.signIn("13800006603");
        String sid = RuntimeData.getInstance().getSid();
        for (JSONObject friend : friends) {
            post("/api/friends/follow", "sid=" + sid + "&user_id=" + friend.getString("id"));
            post("/api/friends/follow", "sid=" + friend.getString("sid") + "&user_id=" + RuntimeData.getInstance().getUserId());
        }
        // The created feed's id is what the share parameter names.
        String feedId = post("/api/feeds/create", "sid=" + sid + "&content=hello").getString("id");

        ShareParam param = new ShareParam();
        param.setType("feed");
        param.setId(feedId);
        // Opens the share picker for the feed; main is the screen that starts it.
        ApiProvider.getSessionApi().showShareAgain(param);
        ShareSelectActivity share = follow(main, ShareSelectActivity.class);
        // The picker's pager must have its 3 pages before page 0 is read.
        waitFor(() -> share.pagerAdapter.getCount() == 3, 5000);
        SelectUsersFragment tab = (SelectUsersFragment) share.pagerAdapter.getItem(0);
        View decor = share.getWindow().getDecorView();
        waitFor(() -> {
            // Each poll lays out the decor at 1080x1920 so that the fragment is created and can
            // load; the presenter can still be null until then.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            return tab.presenter != null && tab.presenter.getUserList().size() == 2;
        }, 5000);

        TextView right = share.findViewById(R.id.btn_top_right);
        // The top-right button is clicked once before any row is picked; after two rows are picked
        // its label carries the count 2, and the second click sends.
        click(right);
        RecyclerView list = EditInfoTest.laidOut(tab.recyclerView);
        click(list.getChildAt(0));
        click(list.getChildAt(1));
        assertEquals("完成(2)", right.getText().toString());
        click(right);
        for (JSONObject friend : friends) {
            // Waits for each friend in turn until exactly one chat to that friend exists, then
            // checks its type.
            waitFor(() -> server.getChatsTo(friend.getIntValue("id")).size() == 1, 5000);
            assertEquals("feed/share", server.getChatsTo(friend.getIntValue("id")).get(0).get("content_type"));
        }
        // The picker closes itself after sending.
        waitFor(share::isFinishing, 5000);
    }
}
