/*
 * Checks the user's own dynamics list and another user's dynamics page across three server
 * variants; each test sets its variant and calls resetApp before it signs in. The user's own list
 * is reached from the me tab's avatar through the profile's dynamics row. Each test creates posts
 * through the server API, then checks the list through its fragment's presenter and recycler rows;
 * after a delete it also checks the /api/feeds/user endpoint. One test recreates the activity to
 * check that the fragment container is not filled twice.
 */
package feed;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.api.ApiProvider;

import c.m.m.activity.MineDynamicActivityCMM;
import c.m.m.activity.MineDynamicActivityCMMAu;
import c.m.m.activity.UserDetailActivityCMM;
import c.m.m.activity.UserDetailActivityCMMAuth;

import com.alibaba.fastjson.JSONObject;
import com.app.dialog.GeneralDialog;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.activity.UserDetailActivityAuthT;
import com.peltelor.at.dynamic.all.UserDynamicActivityT;
import com.peltelor.main.at.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import peltelor.userdynamic.UserDynamicFragment;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserDynamicTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Test
    public void normalMeTabListsAndDeletesMyDynamics() {
        // The variant decides which detail and dynamics activity classes the tests must follow, so
        // it is set before resetApp and signIn.
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800007701");
        String sid = RuntimeData.getInstance().getSid();
        AppRunner.post("/api/feeds/create", "sid=" + sid + "&content=我的第一条");
        // The other user's later post must stay out of this list, because after the single delete
        // below the presenter's list is expected to be empty.
        AppRunner.post("/api/feeds/create", "sid=" + AppRunner.otherUser("13800007704").getString("sid") + "&content=别人的");
        MineDynamicActivityCMM mine = openMyDynamics(main);
        UserDynamicFragment list = (UserDynamicFragment) mine.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> list.recyclerView.getLayoutManager().findViewByPosition(0) != null, 5000);
        assertEquals("我的第一条", list.presenter.getDynamic(0).getContent());
        View item = list.recyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.tv_delete).getVisibility());

        click(item.findViewById(R.id.rl_like));
        // The like count is read from the row view captured before the click, so that row must
        // update in place for its text to reach "1".
        waitFor(() -> "1".equals(((android.widget.TextView) item.findViewById(R.id.tv_like)).getText().toString()), 5000);
        assertEquals(View.GONE, list.rootView.findViewById(R.id.tv_empty).getVisibility());

        click(item.findViewById(R.id.tv_delete));
        // Deleting goes through a confirm dialog: the latest shown dialog is cast to GeneralDialog
        // and its confirm button is clicked.
        click(((GeneralDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_confirm));
        waitFor(() -> list.presenter.getDynamics().isEmpty(), 10000);
        // The server's own feed list for this user is also checked, so a row removed only on
        // screen would fail here.
        assertEquals(0, AppRunner.post("/api/feeds/user", "sid=" + sid + "&user_id="
                + RuntimeData.getInstance().getUserId()).getJSONArray("feeds").size());
    }

    @Test
    public void turningTheScreenKeepsOneListOfMyDynamics() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800007706");
        MineDynamicActivityCMM mine = openMyDynamics(main);

        // recreate() replaces the activity instance, and the wait compares against the old
        // reference, so it passes only once a new MineDynamicActivityCMM is the current activity.
        mine.recreate();
        waitFor(() -> RuntimeData.getInstance().getCurrentActivity() instanceof MineDynamicActivityCMM
                && RuntimeData.getInstance().getCurrentActivity() != mine, 5000);
        android.view.ViewGroup container = RuntimeData.getInstance().getCurrentActivity().findViewById(R.id.fl_user_dynamic);
        // Exactly one child is required, so a second list added on top of the restored one would
        // make the count 2.
        assertEquals(1, container.getChildCount());
    }

    /** My dynamics, opened from the me tab's avatar and the profile's dynamics row. */
    static MineDynamicActivityCMM openMyDynamics(MainActivity main) {
        // Tab index 3 is the me tab; the tab bar id comes from the assemble module's R, while the
        // other ids come from the imported R.
        click(((LinearLayout) main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs)).getChildAt(3));
        click(main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.iv_avatar));
        UserDetailActivityCMM detail = follow(main, UserDetailActivityCMM.class);
        // The dynamics row is clicked only after it turns visible on the loaded profile.
        waitFor(() -> detail.findViewById(R.id.ll_dynamic).getVisibility() == View.VISIBLE, 5000);
        click(detail.findViewById(R.id.ll_dynamic));
        return follow(detail, MineDynamicActivityCMM.class);
    }

    @Test
    public void blockedDistrictMeTabListsAndDeletesMyDynamics() {
        // The flow matches openMyDynamics, but this variant leads to the Auth detail activity and
        // the Au dynamics activity, so the steps are repeated with those classes.
        server.setVariant(StandInServer.VARIANT_BLOCK_DISTRICT);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800007705");
        String sid = RuntimeData.getInstance().getSid();
        AppRunner.post("/api/feeds/create", "sid=" + sid + "&content=街区里的我");
        click(((LinearLayout) main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs)).getChildAt(3));
        click(main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.iv_avatar));
        UserDetailActivityCMMAuth detail = follow(main, UserDetailActivityCMMAuth.class);
        waitFor(() -> detail.findViewById(R.id.ll_dynamic).getVisibility() == View.VISIBLE, 5000);
        click(detail.findViewById(R.id.ll_dynamic));
        MineDynamicActivityCMMAu mine = follow(detail, MineDynamicActivityCMMAu.class);
        UserDynamicFragment list = (UserDynamicFragment) mine.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> list.recyclerView.getLayoutManager().findViewByPosition(0) != null, 5000);
        assertEquals("街区里的我", list.presenter.getDynamic(0).getContent());

        click(list.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_delete));
        click(((GeneralDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_confirm));
        // After one post and one delete, both the presenter's list and the server's feed list for
        // this user must be empty.
        waitFor(() -> list.presenter.getDynamics().isEmpty(), 10000);
        assertEquals(0, AppRunner.post("/api/feeds/user", "sid=" + sid + "&user_id="
                + RuntimeData.getInstance().getUserId()).getJSONArray("feeds").size());
    }

    @Test
    public void authDetailOpensOtherUsersDynamics() {
        // This profile belongs to another user and is opened directly through the session API
        // instead of from a tab.
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        JSONObject author = AppRunner.otherUser("13800007702");
        AppRunner.post("/api/feeds/create", "sid=" + author.getString("sid") + "&content=他的动态");
        MainActivity main = AppRunner.signIn("13800007703");
        ApiProvider.getSessionApi().openUserDetail(author.getIntValue("id"));
        UserDetailActivityAuthT detail = follow(main, UserDetailActivityAuthT.class);
        waitFor(() -> detail.findViewById(R.id.ll_dynamic).getVisibility() == View.VISIBLE, 5000);
        click(detail.findViewById(R.id.ll_dynamic));
        UserDynamicActivityT dynamics = follow(detail, UserDynamicActivityT.class);
        // The author made exactly one post, so the list size settles at 1.
        waitFor(() -> dynamics.widget.presenter.getDynamics().size() == 1, 5000);
        assertEquals("他的动态", dynamics.widget.presenter.getDynamic(0).getContent());
        // On this screen the widget's gift view stays hidden.
        assertEquals(View.GONE, dynamics.widget.giftView.getVisibility());
    }
}
