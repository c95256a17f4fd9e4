/*
 * Exercises the feed tab in three server variants: auth, normal and block district. Each test
 * posts feeds as other accounts, signs in, opens the feed tab from the main tab bar, and reads the
 * fragment stored under the tag "feed". The shape of that fragment depends on the variant. Checks
 * then cover listing and refresh, recommend and follow sub-tabs, paging to the last page, likes,
 * follows, reports, and how picture, voice and video rows behave. The @Before reset to the normal
 * variant holds for any test that sets no variant of its own; tests that need another variant set
 * it and reset again.
 */
package feed;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.app.dialog.ConversationSelectCategoryDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Dynamic;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import c.m.m.activity.ReportActivityCMM;
import com.peltelor.at.dynamic.DynamicFragmentT;
import org.robolectric.shadows.ShadowDialog;
import com.app.model.protocol.bean.TabMenu;
import com.peltelor.at.dynamic.tab.DynamicTabFragmentT;

import c.m.CMMDynamicTabFragment;
import c.m.au.dynamiclist.CMMDynamicFragmentAuth;
import c.m.dynamiclist.CMMDynamicFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
    }

    /**
     * The auth variant's list must show a new feed at the top after a refresh.
     */
    @Test
    public void authTabListsFeedsAndRefreshes() {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        JSONObject author = AppRunner.otherUser("13800005501");
        AppRunner.post("/api/feeds/create", "sid=" + author.getString("sid") + "&content=第一条");
        MainActivity main = AppRunner.signIn("13800005502");
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        DynamicTabFragmentT tab = (DynamicTabFragmentT) main.getSupportFragmentManager().findFragmentByTag("feed");
        waitFor(() -> tab.feedFragment != null && tab.feedFragment.adapter != null
                && tab.feedFragment.adapter.getItemCount() > 0, 5000);
        assertEquals("第一条", tab.feedFragment.presenter.getDynamic(0).getContent());
        int count = tab.feedFragment.adapter.getItemCount();

        AppRunner.post("/api/feeds/create", "sid=" + author.getString("sid") + "&content=第二条");
        // onRefresh is called directly with the fragment's own refresh layout, which stands in for
        // a pull-down.
        tab.feedFragment.onRefresh(tab.feedFragment.refreshLayout);
        // The count captured before the refresh must grow by exactly one, and the newest feed must
        // head the list.
        waitFor(() -> tab.feedFragment.adapter.getItemCount() == count + 1, 5000);
        assertEquals("第二条", tab.feedFragment.presenter.getDynamic(0).getContent());
    }

    /**
     * In the normal variant the recommend tab leads with the other account's feed, while the
     * follow tab holds only the followed author's single feed.
     */
    @Test
    public void normalTabsListRecommendAndFollowFeeds() {
        JSONObject author = AppRunner.otherUser("13800005503");
        JSONObject other = AppRunner.otherUser("13800005504");
        AppRunner.post("/api/feeds/create", "sid=" + author.getString("sid") + "&content=关注的人");
        AppRunner.post("/api/feeds/create", "sid=" + other.getString("sid") + "&content=别人");
        MainActivity main = AppRunner.signIn("13800005505");
        // The follow is posted after sign-in but before the tab opens, so the follow list loads
        // with it in place.
        AppRunner.post("/api/friends/follow", "sid=" + RuntimeData.getInstance().getSid() + "&user_id=" + author.getIntValue("id"));
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        CMMDynamicTabFragment tab = (CMMDynamicTabFragment) main.getSupportFragmentManager().findFragmentByTag("feed");
        waitFor(() -> tab.tabMenus != null && tab.tabLayout.getTabCount() == 2, 5000);
        CMMDynamicFragment recommend = (CMMDynamicFragment) ((TabMenu) tab.tabMenus.get(0)).getFragment();
        waitFor(() -> recommend.adapter != null && recommend.adapter.getItemCount() > 0, 5000);
        assertEquals("别人", recommend.presenter.getDynamic(0).getContent());

        // Switching to tab 1 loads the follow list, which must hold exactly one feed.
        tab.tabLayout.setCurrentTab(1);
        CMMDynamicFragment follow = (CMMDynamicFragment) ((TabMenu) tab.tabMenus.get(1)).getFragment();
        waitFor(() -> follow.presenter != null && follow.presenter.getDynamics().size() == 1, 5000);
        assertEquals("关注的人", follow.presenter.getDynamic(0).getContent());

        // The topics-more link in the recommend list's header opens the topic square screen.
        click(recommend.tabHeaderView.findViewById(R.id.tv_topics_more));
        com.bravatro.assemble.AppRunner.follow(main, c.m.m.activity.CmmTopicSquareListActivity.class);
    }

    @Test
    public void normalFeedPagesToItsLastPageAndEnds() {
        JSONObject author = AppRunner.otherUser("13800005514");
        java.util.List<String> ids = new java.util.ArrayList<>();
        // 27 feeds fill one page of 20 and leave 7 for a second page, matching the sizes waited
        // for when paging.
        for (int i = 0; i < 27; i++) {
            ids.add(AppRunner.post("/api/feeds/create", "sid=" + author.getString("sid") + "&content=第" + i + "条").getString("id"));
        }
        try {
            pageFeedsToTheEnd(author);
        } finally {
            // The other tests here count the feeds of all.
            for (String id : ids) {
                AppRunner.post("/api/feeds/delete", "sid=" + author.getString("sid") + "&id=" + id);
            }
        }
    }

    private static void pageFeedsToTheEnd(JSONObject author) {
        MainActivity main = AppRunner.signIn("13800005515");
        // The server's total_entries, read before the tab opens, is the size the recommend list
        // must reach once paged to the end.
        int all = AppRunner.post("/api/feeds", "sid=" + RuntimeData.getInstance().getSid()).getIntValue("total_entries");
        AppRunner.post("/api/friends/follow", "sid=" + RuntimeData.getInstance().getSid() + "&user_id=" + author.getIntValue("id"));
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        CMMDynamicTabFragment tab = (CMMDynamicTabFragment) main.getSupportFragmentManager().findFragmentByTag("feed");
        waitFor(() -> tab.tabMenus != null && tab.tabLayout.getTabCount() == 2, 5000);
        CMMDynamicFragment recommend = (CMMDynamicFragment) ((TabMenu) tab.tabMenus.get(0)).getFragment();
        // The first page holds 20 feeds.
        waitFor(() -> recommend.presenter != null && recommend.presenter.getDynamics().size() == 20, 5000);
        // pageToTheEnd keeps loading pages until the supplied size reaches all.
        AppRunner.pageToTheEnd(recommend.recyclerView, recommend.smartRefreshLayout,
                () -> recommend.presenter.getDynamics().size(), all);
        // The last page ends the list: the footer tells there is no more and loads nothing.
        AppRunner.pullUp(recommend.smartRefreshLayout);
        // The refresh layout back at None shows the last pull has settled; autoLoadMore returning
        // false and the unchanged size show nothing more was loaded.
        waitFor(() -> recommend.smartRefreshLayout.getState() == RefreshState.None, 5000);
        assertFalse(recommend.smartRefreshLayout.autoLoadMore());
        assertEquals(all, recommend.presenter.getDynamics().size());

        // The followed author's 27 feeds page to their end on the 关注 list's first visit.
        tab.tabLayout.setCurrentTab(1);
        CMMDynamicFragment follow = (CMMDynamicFragment) ((TabMenu) tab.tabMenus.get(1)).getFragment();
        waitFor(() -> follow.presenter != null && follow.presenter.getDynamics().size() == 20, 5000);
        // On the follow tab the first page is again 20 feeds, and the second brings the 7 left,
        // for 27.
        AppRunner.pageToTheEnd(follow.recyclerView, follow.smartRefreshLayout, () -> follow.presenter.getDynamics().size(), 27);
    }

    /**
     * A feed row in the auth variant shows its time and hides delete for a feed by someone else;
     * its like, avatar and more-menu actions are then checked in turn.
     */
    @Test
    public void authItemLikeFollowAndReport() {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        JSONObject author = AppRunner.otherUser("13800005506");
        AppRunner.post("/api/feeds/create", "sid=" + author.getString("sid") + "&content=看我");
        MainActivity main = AppRunner.signIn("13800005507");
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        DynamicTabFragmentT tab = (DynamicTabFragmentT) main.getSupportFragmentManager().findFragmentByTag("feed");
        waitFor(() -> tab.feedFragment != null && tab.feedFragment.recyclerView != null
                && tab.feedFragment.recyclerView.getLayoutManager().findViewByPosition(0) != null, 5000);
        DynamicFragmentT list = tab.feedFragment;
        Dynamic dynamic = list.presenter.getDynamic(0);
        View item = list.recyclerView.getLayoutManager().findViewByPosition(0);

        // A feed created moments before shows 刚刚 as its time, and the delete button is gone
        // because the feed is not the viewer's.
        assertEquals("刚刚", ((android.widget.TextView) item.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.GONE, item.findViewById(R.id.tv_delete).getVisibility());
        click(item.findViewById(R.id.rl_like));
        // The like updates the row's Dynamic in place: is_like becomes true and like_num, held as
        // a string, becomes "1".
        waitFor(() -> dynamic.isIs_like() && "1".equals(dynamic.getLike_num()), 5000);

        click(item.findViewById(R.id.iv_avatar));
        com.peltelor.at.activity.UserDetailActivityAuthT profile = AppRunner.follow(main, com.peltelor.at.activity.UserDetailActivityAuthT.class);
        // The avatar opens the author's profile, and the screen's parameter must carry the
        // author's id.
        assertEquals(author.getIntValue("id"), ((com.app.model.form.UserForm) profile.getParam()).userid);

        click(item.findViewById(R.id.iv_dynamic_more));
        ConversationSelectCategoryDialog menu = (ConversationSelectCategoryDialog) ShadowDialog.getLatestDialog();
        // Entry 0 of the more menu follows the author; the wait ends when the feed's user shows as
        // followed.
        click(menu.recyclerView.getLayoutManager().findViewByPosition(0));
        waitFor(() -> dynamic.getUser().isFollowing(), 5000);
        JSONObject followed = AppRunner.post("/api/feeds/follow", "sid=" + RuntimeData.getInstance().getSid());
        // The server's follow feed then starts with this author's feed.
        assertEquals("看我", followed.getJSONArray("feeds").getJSONObject(0).getString("content"));

        click(item.findViewById(R.id.iv_dynamic_more));
        menu = (ConversationSelectCategoryDialog) ShadowDialog.getLatestDialog();
        // Entry 1 of the more menu starts the report screen; the check only peeks at the started
        // intent without following it.
        click(menu.recyclerView.getLayoutManager().findViewByPosition(1));
        assertEquals(ReportActivityCMM.class.getName(),
                org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blockDistrictFeedListsAndLikes() {
        server.setVariant(StandInServer.VARIANT_BLOCK_DISTRICT);
        AppRunner.resetApp();
        JSONObject author = AppRunner.otherUser("13800005508");
        AppRunner.post("/api/feeds/create", "sid=" + author.getString("sid") + "&content=附近的动态");
        MainActivity main = AppRunner.signIn("13800005509");
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        // In the block-district variant the "feed" tag holds the list fragment itself, with no
        // sub-tabs.
        CMMDynamicFragmentAuth list = (CMMDynamicFragmentAuth) main.getSupportFragmentManager().findFragmentByTag("feed");
        waitFor(() -> list.recyclerView != null && list.recyclerView.getLayoutManager().findViewByPosition(0) != null, 5000);
        Dynamic dynamic = list.presenter.getDynamic(0);
        assertEquals("附近的动态", dynamic.getContent());

        click(list.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.rl_like));
        // Liking works the same way here: the Dynamic is updated in place to liked, with a like
        // count of "1".
        waitFor(() -> dynamic.isIs_like() && "1".equals(dynamic.getLike_num()), 5000);
    }

    @Test
    public void blockDistrictVoiceFeedShowsItsAudioBar() {
        server.setVariant(StandInServer.VARIANT_BLOCK_DISTRICT);
        AppRunner.resetApp();
        String sid = AppRunner.otherUser("13800005596").getString("sid");
        // Type 3 with a duration and a published file makes a voice feed, whose row must show its
        // audio bar.
        AppRunner.post("/api/feeds/create", "sid=" + sid + "&type=3&duration=5&file_oss_url=" + server.publishFile(new byte[]{2}));
        MainActivity main = AppRunner.signIn("13800005597");
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        CMMDynamicFragmentAuth list = (CMMDynamicFragmentAuth) main.getSupportFragmentManager().findFragmentByTag("feed");
        waitFor(() -> list.recyclerView != null && list.recyclerView.getLayoutManager().findViewByPosition(0) != null, 5000);

        View item = list.recyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.tv_audio_container).getVisibility());
    }

    @Test
    public void blockDistrictFeedShownAgainKeepsItsFirstVideoUncovered() {
        server.setVariant(StandInServer.VARIANT_BLOCK_DISTRICT);
        AppRunner.resetApp();
        String sid = AppRunner.otherUser("13800005516").getString("sid");
        // Type 2 with a cover and a published file makes a video feed.
        AppRunner.post("/api/feeds/create", "sid=" + sid + "&type=2&duration=5&cover_url=c&file_oss_url=" + server.publishFile(new byte[]{1}));
        MainActivity main = AppRunner.signIn("13800005517");
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        click(tabs.getChildAt(1));
        CMMDynamicFragmentAuth list = (CMMDynamicFragmentAuth) main.getSupportFragmentManager().findFragmentByTag("feed");
        // The list plays the first row's video, and while it plays the cover image is gone.
        waitFor(() -> list.playingPosition == 0, 5000);
        View cover = list.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_video);
        assertEquals(View.GONE, cover.getVisibility());

        // Leaving for tab 0 and coming back must keep position 0 playing and the same cover view,
        // held from before, still hidden.
        click(tabs.getChildAt(0));
        click(tabs.getChildAt(1));
        assertEquals(0, list.playingPosition);
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void authItemOpensPicturePlaysVoiceAndVideo() {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        String sid = AppRunner.otherUser("13800005510").getString("sid");
        // The three feeds are created as video, voice, then picture, and the list shows them
        // newest first: picture at row 0, voice at 1, video at 2.
        AppRunner.post("/api/feeds/create", "sid=" + sid + "&type=2&duration=5&cover_url=c&file_oss_url=" + server.publishFile(new byte[]{1}));
        AppRunner.post("/api/feeds/create", "sid=" + sid + "&type=3&duration=5&file_oss_url=" + server.publishFile(new byte[]{2}));
        AppRunner.post("/api/feeds/create", "sid=" + sid + "&type=1&content=图&file_oss_url=" + server.publishFile(new byte[]{3}));
        MainActivity main = AppRunner.signIn("13800005511");
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        DynamicTabFragmentT tab = (DynamicTabFragmentT) main.getSupportFragmentManager().findFragmentByTag("feed");
        waitFor(() -> tab.feedFragment != null && tab.feedFragment.adapter != null
                && tab.feedFragment.adapter.getItemCount() == 3, 5000);

        RecyclerView pictures = row(tab, 0).findViewById(R.id.rv_image);
        // measure(0, 0) passes unspecified specs; with the layout that follows, the picture grid
        // gets a child 0 to click.
        pictures.measure(0, 0);
        pictures.layout(0, 0, 1080, 400);
        click(pictures.getChildAt(0).findViewById(R.id.iv_image));
        AppRunner.follow(main, c.m.m.activity.PicturePreviewActivityCMM.class);

        // Every source gets media info of 5000 ms, so Robolectric's media player can prepare the
        // voice instead of failing on an unknown source.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        click(row(tab, 1).findViewById(R.id.tv_audio_container));
        waitFor(() -> tab.feedFragment.adapter.isAudioPlaying(), 5000);

        // The video cover opens the full-screen player, whose video view must be playing.
        click(row(tab, 2).findViewById(R.id.view_video_cover));
        c.m.m.activity.FullScreenPlayActivityCMM play = AppRunner.follow(main, c.m.m.activity.FullScreenPlayActivityCMM.class);
        org.junit.Assert.assertTrue(((c.m.fullscreenplay.CMMFullScreenPlayWidget) play.findViewById(R.id.widget)).videoView.isPlaying());
    }

    /**
     * Four voice feeds are each played in turn, and each playback must bring its own file into the
     * cache.
     */
    @Test
    public void authFeedVoicesEachPlayInTurn() {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        String sid = AppRunner.otherUser("13800005514").getString("sid");
        java.util.List<String> voices = new java.util.ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each voice file holds a different single byte, 20 to 23, so the four published files
            // are distinct.
            voices.add(server.publishFile(new byte[]{(byte) (20 + i)}));
            AppRunner.post("/api/feeds/create", "sid=" + sid + "&type=3&duration=5&file_oss_url=" + voices.get(i));
        }
        MainActivity main = AppRunner.signIn("13800005515");
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        DynamicTabFragmentT tab = (DynamicTabFragmentT) main.getSupportFragmentManager().findFragmentByTag("feed");
        waitFor(() -> tab.feedFragment != null && tab.feedFragment.adapter != null
                && tab.feedFragment.adapter.getItemCount() >= 4, 5000);

        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        for (int i = 0; i < 4; i++) {
            click(row(tab, i).findViewById(R.id.tv_audio_container));
            // Rows are newest first, so row i holds the voice created at 3 − i; for example, row 0
            // plays voices.get(3), and its cache file must appear.
            String voice = voices.get(3 - i);
            waitFor(() -> new java.io.File(com.app.util.FileUtil.getCacheFilePath(voice)).exists(), 5000);
        }
    }

    /** The row of the feed tab's list at a position, scrolled into view. */
    static View row(DynamicTabFragmentT tab, int position) {
        // Scrolling first lets a row outside the shown part of the list be laid out; the wait
        // covers the layout pass that follows the scroll.
        tab.feedFragment.recyclerView.scrollToPosition(position);
        waitFor(() -> tab.feedFragment.recyclerView.getLayoutManager().findViewByPosition(position) != null, 5000);
        return tab.feedFragment.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    /**
     * In the normal variant, entry 0 of a recommend row's more menu follows the author, and the
     * server's follow feed then starts with that author's feed.
     */
    @Test
    public void normalItemFollowsAuthor() {
        JSONObject author = AppRunner.otherUser("13800005512");
        AppRunner.post("/api/feeds/create", "sid=" + author.getString("sid") + "&content=关注我");
        MainActivity main = AppRunner.signIn("13800005513");
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        CMMDynamicTabFragment tab = (CMMDynamicTabFragment) main.getSupportFragmentManager().findFragmentByTag("feed");
        waitFor(() -> tab.tabMenus != null && tab.tabLayout.getTabCount() == 2, 5000);
        CMMDynamicFragment recommend = (CMMDynamicFragment) ((TabMenu) tab.tabMenus.get(0)).getFragment();
        // The wait is on layout position 1, which is also the row whose more menu is clicked
        // below.
        waitFor(() -> recommend.recyclerView.getLayoutManager().findViewByPosition(1) != null, 5000);
        Dynamic dynamic = recommend.presenter.getDynamic(0);

        click(recommend.recyclerView.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_dynamic_more));
        ConversationSelectCategoryDialog menu = (ConversationSelectCategoryDialog) ShadowDialog.getLatestDialog();
        click(menu.recyclerView.getLayoutManager().findViewByPosition(0));
        waitFor(() -> dynamic.getUser().isFollowing(), 5000);
        JSONObject followed = AppRunner.post("/api/feeds/follow", "sid=" + RuntimeData.getInstance().getSid());
        assertEquals("关注我", followed.getJSONArray("feeds").getJSONObject(0).getString("content"));
    }
}
