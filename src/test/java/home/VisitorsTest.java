package home;

import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import c.m.m.wholookme.WhoLookMeFragmentCMM;

import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Test
    public void visitorsShowWhoViewedMeBehindTheNobleGateAndWhomIViewed() {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        com.alibaba.fastjson.JSONObject viewer = AppRunner.otherUser("13800005561");
        com.alibaba.fastjson.JSONObject viewed = AppRunner.otherUser("13800005562");
        MainActivity main = AppRunner.signIn("13800005563");
        String me = com.app.model.RuntimeData.getInstance().getUserId();
        // viewer visits the signed-in user, then the signed-in user visits viewed, using its own
        // sid from RuntimeData.
        AppRunner.post("/api/users/profile", "sid=" + viewer.getString("sid") + "&user_id=" + me);
        AppRunner.post("/api/users/profile", "sid=" + com.app.model.RuntimeData.getInstance().getSid()
                + "&user_id=" + viewed.getString("id"));

        AppRunner.click(((android.view.ViewGroup) main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs)).getChildAt(3));
        RecyclerView menus = main.findViewById(com.peltelor.main.at.R.id.rv_top_menus);
        // The auth variant offers nine top menus, and entry 7 opens the visitors screen.
        waitFor(() -> menus.getAdapter().getItemCount() == 9, 5000);
        AppRunner.click(layOut(menus).getChildAt(7));
        c.m.m.activity.WatcherTabActivityCMM visitors = AppRunner.follow(main, c.m.m.activity.WatcherTabActivityCMM.class);
        c.m.m.watchertab.WatcherTabWidgetCMM widget = visitors.findViewById(com.bravatro.assemble.R.id.widget);

        // Both pages use the same fragment class: page 0 lists who viewed the user and page 1
        // lists whom the user viewed.
        WhoLookMeFragmentCMM viewedMe = (WhoLookMeFragmentCMM) widget.pagerAdapter.getItem(0);
        waitFor(() -> !viewedMe.presenter.getUsers().isEmpty(), 5000);
        assertEquals(viewer.getIntValue("id"), viewedMe.presenter.getUser(0).getId());
        // The visitor row is blurred, and tapping it opens RechargeDialog instead of the profile.
        assertTrue(viewedMe.presenter.getUser(0).isIs_blur());
        // The row tells when and how often the viewer came.
        android.view.View row = layOut(viewedMe.recyclerView).getChildAt(0);
        assertEquals("刚刚", ((android.widget.TextView) row.findViewById(com.bravatro.assemble.R.id.tv_time)).getText().toString());
        assertEquals("来访1次", ((android.widget.TextView) row.findViewById(com.bravatro.assemble.R.id.tv_number)).getText().toString());
        AppRunner.click(layOut(viewedMe.recyclerView).getChildAt(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.bravatro.kiwi.dialog.RechargeDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // One show loads once: the viewer is listed once.
        assertEquals(1, viewedMe.recyclerView.getAdapter().getItemCount());

        // Page 1 is made current before its list is awaited.
        widget.viewPager.setCurrentItem(1);
        WhoLookMeFragmentCMM iViewed = (WhoLookMeFragmentCMM) widget.pagerAdapter.getItem(1);
        waitFor(() -> !iViewed.presenter.getUsers().isEmpty(), 5000);
        assertEquals(viewed.getIntValue("id"), iViewed.presenter.getUser(0).getId());
        // Tapping someone the user viewed opens that user's detail page.
        AppRunner.click(layOut(iViewed.recyclerView).getChildAt(0));
        AppRunner.follow(visitors, com.peltelor.at.activity.UserDetailActivityAuthT.class);
    }

    @Test
    public void visitorsRefreshToTheirNewestPageAndPageAgain() {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800005909");
        String me = com.app.model.RuntimeData.getInstance().getUserId();
        // Visits are posted in order, so newest ends as the id of the last viewer, the one built
        // from 34. Twenty-five visits give a first page of 20 plus a second page of 5.
        int newest = 0;
        for (int i = 0; i < 25; i++) {
            // Suffixes run from 10 to 34, so each number has the same length.
            com.alibaba.fastjson.JSONObject viewer = AppRunner.otherUser("138000059" + (10 + i));
            AppRunner.post("/api/users/profile", "sid=" + viewer.getString("sid") + "&user_id=" + me);
            newest = viewer.getIntValue("id");
        }
        AppRunner.click(((android.view.ViewGroup) main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs)).getChildAt(3));
        RecyclerView menus = main.findViewById(com.peltelor.main.at.R.id.rv_top_menus);
        waitFor(() -> menus.getAdapter().getItemCount() == 9, 5000);
        AppRunner.click(layOut(menus).getChildAt(7));
        c.m.m.activity.WatcherTabActivityCMM visitors = AppRunner.follow(main, c.m.m.activity.WatcherTabActivityCMM.class);
        WhoLookMeFragmentCMM viewedMe = (WhoLookMeFragmentCMM) ((c.m.m.watchertab.WatcherTabWidgetCMM)
                visitors.findViewById(com.bravatro.assemble.R.id.widget)).pagerAdapter.getItem(0);
        waitFor(() -> viewedMe.presenter.getUsers().size() == 20, 5000);
        AppRunner.pageToTheEnd(viewedMe.recyclerView, viewedMe.smartRefreshLayout, () -> viewedMe.presenter.getUsers().size(), 25);

        viewedMe.recyclerView.scrollToPosition(0);
        // Pulling down from the top reloads the first page. Its size drops back to 20, and the
        // newest visitor comes first.
        AppRunner.pullDown(viewedMe.smartRefreshLayout);
        waitFor(() -> viewedMe.presenter.getUsers().size() == 20, 5000);
        assertEquals(newest, viewedMe.presenter.getUser(0).getId());
        AppRunner.pageToTheEnd(viewedMe.recyclerView, viewedMe.smartRefreshLayout, () -> viewedMe.presenter.getUsers().size(), 25);
    }

    /**
     * Measures the list with spec 0 and lays it out at 1080 by 1600 so that getChildAt returns
     * rows. It returns the same list so calls can chain.
     */
    private static RecyclerView layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
        return list;
    }
}
