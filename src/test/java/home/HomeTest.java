package home;

import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.api.ApiProvider;

import c.m.fullscreenplay.CMMFullScreenPlayWidget;
import c.m.m.activity.FullScreenPlayActivityCMM;
import c.m.m.activity.P2pVideoActivityCMM;
import c.m.m.activity.UserTransitionActivityCMM;
import c.m.m.usertransition.UserTransitionWidgetCMM;
import c.m.p2pvideo.CMMP2pVideoWidget;
import c.m.m.activity.SpeedDatingActivityCMM;
import c.m.m.yuanfen.YuanFenTabFragmentCMM;
import c.m.m.yuanfen.auth.YuanFenTabFragmentCMMAuth;
import c.m.recommend.auth.recommend.CMMRecommendFragmentAuth;

import com.app.model.form.VideoForm;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.module.nearby.CMMNearbyFragmentAuth;
import com.peltelor.at.yunfen.YuanFenTabFragmentAuthT;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The server is shared by every test in the class, so each test sets its own variant instead
     * of relying on the one a previous test left.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Test
    public void authHomeListsRecommendedUsers() {
        // VARIANT_AUTH is what the cast below relies on: the home tag is expected to hold a
        // YuanFenTabFragmentAuthT.
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        // One other user exists besides the one signing in, so the recommended list has at least
        // one row to wait for.
        AppRunner.otherUser("13800005551");
        MainActivity main = AppRunner.signIn("13800005552");
        // The home fragment is looked up by its "home" tag straight after signIn; its nested
        // recommend fragment and list may not exist yet, which is why the wait checks each link
        // for null.
        YuanFenTabFragmentAuthT home = (YuanFenTabFragmentAuthT) main.getSupportFragmentManager().findFragmentByTag("home");
        waitFor(() -> home.recommendFragment != null && home.recommendFragment.recyclerView != null
                && home.recommendFragment.recyclerView.getAdapter().getItemCount() > 0, 5000);
        // The total that the list protocol reports must equal every user on the server except the
        // signed-in one, read back from the server itself instead of assumed to be 1.
        assertEquals(server.getUserCount() - 1, home.recommendFragment.presenter.getListProtocol().getTotal_entries());
    }

    @Test
    public void videoPlaysFullScreenAndCloses() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800005553");
        VideoForm form = new VideoForm();
        form.url = server.getBaseUrl() + "/files/1";
        // Asking the session API to open the video is expected to start the full-screen player
        // from the main activity; follow then takes over that started activity.
        ApiProvider.getSessionApi().openVideo(form);
        FullScreenPlayActivityCMM play = AppRunner.follow(main, FullScreenPlayActivityCMM.class);
        CMMFullScreenPlayWidget widget = play.findViewById(com.bravatro.assemble.R.id.widget);
        assertTrue(widget.videoView.isPlaying());
        View back = widget.findViewById(com.module.dynamiclist.R.id.iv_back);
        // isShown alone would pass for a zero-size view, so the width and height checks (both
        // above 1 pixel) prove the back button is really laid out.
        assertTrue(back.isShown() && back.getWidth() > 1 && back.getHeight() > 1);
        AppRunner.click(back);
        // Clicking back is expected to finish the player activity, not merely hide the widget.
        assertTrue(play.isFinishing());
    }

    @Test
    public void blockDistrictHomePagesAndAccosts() {
        server.setVariant(StandInServer.VARIANT_BLOCK_DISTRICT);
        AppRunner.resetApp();
        // 21 other users is one more than a page of 20. The first load of each list is expected to
        // hold exactly 20, and load-more can only push the count past 20 because a 21st user
        // exists.
        for (int i = 0; i < 21; i++) {
            AppRunner.otherUser(String.format("139000060%02d", i));
        }
        MainActivity main = AppRunner.signIn("13800005554");
        // The home fragment is awaited before it is cast, because in this variant it is not ready
        // the moment signIn returns.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("home") != null, 5000);
        YuanFenTabFragmentCMMAuth home = (YuanFenTabFragmentCMMAuth) main.getSupportFragmentManager().findFragmentByTag("home");
        // In this variant the home holds three tabs. The adapter's fragment list puts nearby at
        // index 0 and recommend at index 1.
        waitFor(() -> home.tabAdapter != null && home.tabAdapter.getCount() == 3, 5000);
        CMMNearbyFragmentAuth nearby = (CMMNearbyFragmentAuth) home.tabAdapter.getFragments().get(0);
        CMMRecommendFragmentAuth recommend = (CMMRecommendFragmentAuth) home.tabAdapter.getFragments().get(1);
        waitFor(() -> recommend.adapter != null && recommend.adapter.getItemCount() == 20, 5000);
        // Nearby's 20 rows are awaited after it is made the current page. The pager then goes back
        // to recommend for the paging and accost steps.
        home.viewPager.setCurrentItem(0);
        waitFor(() -> nearby.adapter != null && nearby.adapter.getItemCount() == 20, 5000);
        home.viewPager.setCurrentItem(1);

        // onLoadMore is called directly with the refresh layout instead of scrolling, asking for
        // the next page; with 21 others the count must then exceed 20.
        recommend.onLoadMore(recommend.smartRefreshLayout);
        waitFor(() -> recommend.adapter.getItemCount() > 20, 5000);

        // The first row has to be laid out before its accost view can be looked up, so the wait is
        // on the layout manager rather than the adapter.
        waitFor(() -> recommend.recyclerView.getLayoutManager().findViewByPosition(0) != null, 5000);
        View accost = recommend.recyclerView.getLayoutManager().findViewByPosition(0)
                .findViewById(com.peltelor.main.at.R.id.iv_svga_container);
        AppRunner.click(accost);
        // The accost view turns selected once the click has been handled. The first user item in
        // the presenter is then expected to carry the ringed flag.
        waitFor(accost::isSelected, 5000);
        assertTrue(recommend.presenter.getUserItems().get(0).isIs_ringed());
    }

    @Test
    public void normalHomeSpeedDatingSwitchesAndHitsItsLimit() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        AppRunner.otherUser("13800005561");
        MainActivity main = AppRunner.signIn("13800005555");
        YuanFenTabFragmentCMM home = (YuanFenTabFragmentCMM) main.getSupportFragmentManager().findFragmentByTag("home");
        // The normal variant has two pager tabs and four top menu entries. Entry 0 leads to video
        // speed dating and entry 1 to audio speed dating.
        waitFor(() -> home.fragmentAdapter != null && home.fragmentAdapter.getCount() == 2, 5000);
        waitFor(() -> home.recommendFragment != null && home.recommendFragment.adapter != null
                && home.recommendFragment.adapter.getItemCount() > 0, 5000);
        waitFor(() -> home.topMenuAdapter != null && home.topMenuRecycler.getChildCount() == 4, 5000);

        // Entry 0 sets the pending id to "video" and starts SpeedDatingActivityCMM. follow
        // consumes that start, so the next start can be told apart.
        AppRunner.click(home.topMenuRecycler.getChildAt(0));
        waitFor(() -> "video".equals(home.presenter.getPendingId()), 5000);
        AppRunner.follow(main, SpeedDatingActivityCMM.class);

        // Choosing audio while video is pending brings up a confirm dialog. The pending id moves
        // to "audio" only after tv_confirm is clicked.
        AppRunner.click(home.topMenuRecycler.getChildAt(1));
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        AppRunner.click(confirm.findViewById(com.app.base.R.id.tv_confirm));
        waitFor(() -> "audio".equals(home.presenter.getPendingId()), 5000);
        AppRunner.follow(main, SpeedDatingActivityCMM.class);

        // A second audio entry is expected to start the activity again with no confirm in between,
        // so the wait is on the next started activity.
        AppRunner.click(home.topMenuRecycler.getChildAt(1));
        waitFor(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000);
        AppRunner.follow(main, SpeedDatingActivityCMM.class);
        // A third audio attempt reaches the limit. FastDialogLimitDialog shows instead of a new
        // activity, and the pending id stays "audio".
        AppRunner.click(home.topMenuRecycler.getChildAt(1));
        waitFor(() -> AppRunner.showing(com.bravatro.kiwi.dialog.FastDialogLimitDialog.class) != null, 5000);
        assertEquals("audio", home.presenter.getPendingId());
        // Dark text on the notice's white card.
        assertEquals(0xFF333333, ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(
                com.bravatro.assemble.R.id.tv_content)).getCurrentTextColor());
    }

    @Test
    public void normalHomeRecommendListPagesToItsEnd() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        // 25 other users against a first page of 20, so reaching the end needs one more page of 5.
        for (int i = 0; i < 25; i++) {
            AppRunner.otherUser(String.format("139000070%02d", i));
        }
        MainActivity main = AppRunner.signIn("13800005573");
        YuanFenTabFragmentCMM home = (YuanFenTabFragmentCMM) main.getSupportFragmentManager().findFragmentByTag("home");
        // The wait is on the presenter's own list reaching exactly 20, one full first page, before
        // any paging starts.
        waitFor(() -> home.recommendFragment != null && home.recommendFragment.adapter != null
                && home.recommendFragment.presenter.getUserItems().size() == 20, 5000);
        c.m.recommend.CMMRecommendFragment recommend = home.recommendFragment;
        // Every user on the server except the signed-in one is expected in the list, counted from
        // the server rather than fixed at 25.
        int others = server.getUserCount() - 1;
        // pageToTheEnd is given the list, its refresh layout, a supplier of the presenter's
        // current size and the target count others.
        AppRunner.pageToTheEnd(recommend.recyclerView, recommend.smartRefreshLayout,
                () -> recommend.presenter.getUserItems().size(), others);
        assertEquals(others, recommend.adapter.getItemCount());
        // At the end, SmartRefreshLayout's autoLoadMore returns false, meaning it started no
        // further load.
        assertTrue(!recommend.smartRefreshLayout.autoLoadMore());
    }

    @Test
    public void throwBallShowsItsRuleThenStopsForSpeedDating() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800005556");
        YuanFenTabFragmentCMM home = (YuanFenTabFragmentCMM) main.getSupportFragmentManager().findFragmentByTag("home");
        // Both the describe data and the four top menu rows must be in place before the ball and
        // the menus are clicked.
        waitFor(() -> home.presenter.getDescribe() != null && home.topMenuRecycler.getChildCount() == 4, 5000);

        // The first throw-ball click is expected to show a rule dialog, recognised by its
        // tv_confirm button. The one-element array lets the lambda hand out the dialog it matched.
        AppRunner.click(home.throwBallView);
        android.app.Dialog[] shown = new android.app.Dialog[1];
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && (shown[0] = d).findViewById(com.app.base.R.id.tv_confirm) != null), 5000);
        android.app.Dialog rule = shown[0];
        // Once the rule is confirmed, a second click on the ball opens ThrowBallDialog itself
        // instead of the rule.
        AppRunner.click(rule.findViewById(com.app.base.R.id.tv_confirm));
        AppRunner.click(home.throwBallView);
        waitFor(() -> AppRunner.showing(com.app.dialog.ThrowBallDialog.class) != null, 5000);

        // Starting video speed dating from menu entry 0 while the ball dialog is up brings a
        // GeneralDialog. The check against rule makes sure it is a new dialog, not the rule dialog
        // again.
        AppRunner.click(home.topMenuRecycler.getChildAt(0));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.app.dialog.GeneralDialog
                && ShadowDialog.getLatestDialog() != rule, 5000);
        // Choosing cancel on that dialog still lets speed dating start, and the pending id ends as
        // "video".
        AppRunner.click(ShadowDialog.getLatestDialog().findViewById(com.app.base.R.id.tv_cancel));
        waitFor(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000);
        AppRunner.follow(main, SpeedDatingActivityCMM.class);
        assertEquals("video", home.presenter.getPendingId());
    }

    @Test
    public void videoDatingHubListsVideoUsersAndHandsOneToTheCards() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        AppRunner.otherUser("13800005562");
        MainActivity main = AppRunner.signIn("13800005557");
        YuanFenTabFragmentCMM home = (YuanFenTabFragmentCMM) main.getSupportFragmentManager().findFragmentByTag("home");
        // The four top menu rows must exist before getChildAt(2) can be clicked.
        waitFor(() -> home.topMenuAdapter != null && home.topMenuRecycler.getChildCount() == 4, 5000);
        // Entry 2 of the top menu opens the P2P video hub activity.
        AppRunner.click(home.topMenuRecycler.getChildAt(2));
        P2pVideoActivityCMM hub = AppRunner.follow(main, P2pVideoActivityCMM.class);
        CMMP2pVideoWidget widget = hub.findViewById(com.bravatro.assemble.R.id.widget);
        waitFor(() -> widget.recommendFragment != null && widget.recommendFragment.adapter != null
                && widget.recommendFragment.recyclerView.getChildCount() > 0, 5000);
        // The server's tabs: the video users' list, whose first load shows the first-use guide.
        assertEquals(2, widget.pagerAdapter.getCount());
        // The first tab is the server's video category list, checked by its URL.
        assertEquals("/api/user_search/video_category/1", widget.tabMenus.get(0).getUrl());
        waitFor(() -> widget.guideView != null && widget.guideView.getParent() != null, 5000);
        // The first-use guide is clicked away before any list row is tapped.
        AppRunner.click(widget.guideView);

        // The id of the user in row 0 is read before the tap. This is the user the follow check on
        // the server must see.
        int shownId = widget.recommendFragment.presenter.getUser(0).getId();
        AppRunner.click(widget.recommendFragment.recyclerView.getChildAt(0));
        UserTransitionActivityCMM cardsScreen = AppRunner.follow(hub, UserTransitionActivityCMM.class);
        UserTransitionWidgetCMM cards = cardsScreen.findViewById(com.bravatro.assemble.R.id.widget);
        waitFor(() -> cards.pageContainer != null && cards.pageContainer.getChildCount() > 0, 5000);
        // The card under test is the one at the widget's currentItem, found through the page
        // container's layout manager.
        android.view.View card = cards.pageContainer.getLayoutManager().findViewByPosition(cards.currentItem);

        AppRunner.click(card.findViewById(com.module.usertransition.R.id.iv_follow));
        // Following is checked on the server for the pair of the signed-in user's id (parsed from
        // RuntimeData) and shownId.
        waitFor(() -> server.isFollowing(Integer.parseInt(com.app.model.RuntimeData.getInstance().getUserId()), shownId), 5000);
        AppRunner.click(card.findViewById(com.module.usertransition.R.id.tv_message));
        // The chat start is read from the application's shadow. The test only requires that the
        // component class name contains "Chat".
        android.content.Intent chat = org.robolectric.Shadows.shadowOf(
                (android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertTrue(chat.getComponent().getClassName().contains("Chat"));
    }
    @Test
    public void normalHomeShowsWhatOperatorsSetAndUsersDid() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        // Operator content is set before sign-in: a newbie task, two published pages and an opened
        // night chat, so the first home load already sees them.
        server.setNewbieTask("5元", "url://m/tasks");
        server.publishPage("/m/rank", "<html><body>rank</body></html>");
        server.publishPage("/m/televisions/rule", "<html><body>上电视</body></html>");
        server.openNightChat();
        com.alibaba.fastjson.JSONObject giver = AppRunner.otherUser("13800005581");
        com.alibaba.fastjson.JSONObject host = AppRunner.otherUser("13800005582");
        // The host is made sex 0 with a video price of 30. The dating tab below is expected to
        // list her as its single item.
        AppRunner.post("/api/users/update", "sid=" + host.getString("sid") + "&sex=0&video_price=30");
        String gift = server.addGift("玫瑰", 1);
        // The giver is credited before sending the gift to the host. That gift is what the TV news
        // line is later checked to mention.
        server.credit(giver.getIntValue("id"), 10);
        AppRunner.post("/api/gifts/send", "sid=" + giver.getString("sid") + "&gift_id=" + gift + "&user_id=" + host.getString("id"));
        // The user who signs in next is first made sex 1 through the same update call.
        AppRunner.post("/api/users/update", "sid=" + AppRunner.otherUser("13800005583").getString("sid") + "&sex=1");
        MainActivity main = AppRunner.signIn("13800005583");
        YuanFenTabFragmentCMM home = (YuanFenTabFragmentCMM) main.getSupportFragmentManager().findFragmentByTag("home");

        // Tabs: recommend, nearby, the night chat the operator opened, the hosts' video dating.
        waitFor(() -> home.fragmentAdapter != null && home.fragmentAdapter.getCount() == 4, 5000);
        // With the night chat opened, the tab at index 2 must be the night fragment.
        assertTrue(home.fragmentAdapter.getFragments().get(2) instanceof m.o.l.i.a.o.night.CMMNightFragment);
        // The dating tab at index 3 is made current before its list is awaited.
        home.viewPager.setCurrentItem(3);
        f.u.c.k.videodating.VideoDatingFragment dating = (f.u.c.k.videodating.VideoDatingFragment) home.fragmentAdapter.getFragments().get(3);
        waitFor(() -> dating.adapter != null && dating.adapter.getItemCount() == 1, 5000);
        assertEquals(host.getIntValue("id"), dating.presenter.getUserItems().get(0).getId());
        // The TV news of the gift, the newbie task, the profile guide and the rank entry.
        waitFor(() -> home.tvNewsAdapter.getItemCount() == 1 && home.tvNewsContainer.getVisibility() == View.VISIBLE, 5000);
        assertTrue(home.presenter.getTelevision(0).getContent().contains("玫瑰"));
        // tv_go_tv opens a WebActivity on the television rule page published at the start of the
        // test.
        AppRunner.click(home.tvNewsContainer.findViewById(com.bravatro.assemble.R.id.tv_go_tv));
        com.app.activity.WebActivity rule = AppRunner.follow(main, com.app.activity.WebActivity.class);
        assertTrue(((com.app.model.form.WebForm) rule.getParam()).getUrl().contains("/m/televisions/rule"));
        // The task guide is awaited because it appears after the news line. The guide lines and
        // rank entry are then expected to be visible as well.
        waitFor(() -> home.taskGuideView != null && home.taskGuideView.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, home.guideLinesLayout.getVisibility());
        assertEquals(View.VISIBLE, home.rankDiamondView.getVisibility());
        // The red packet entry keeps its picture while its movie plays.
        waitFor(() -> home.redPacketView.isAnimating(), 5000);
        // getDrawable must stay non-null while the red packet animates, so the picture is not
        // replaced by the animation.
        assertNotNull(home.redPacketView.getDrawable());
        // The filter has no conditions to offer: a man sees no filter entry.
        assertTrue(home.findViewById(com.bravatro.assemble.R.id.iv_filtrate) == null);
    }

    @Test
    public void thrownBallIsCaughtIntoACallAndItsThrowerTakesItBack() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        // An app id is set and audio and camera permissions are granted on the application shadow
        // before any call is made.
        com.app.model.AppConfig.getInstance().agoraId = "test-app-id";
        org.robolectric.Shadows.shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        // The catcher is made sex 1, and the user who then signs in to throw is made sex 0.
        com.alibaba.fastjson.JSONObject catcher = AppRunner.otherUser("13800005591");
        AppRunner.post("/api/users/update", "sid=" + catcher.getString("sid") + "&sex=1");
        AppRunner.post("/api/users/update", "sid=" + AppRunner.otherUser("13800005592").getString("sid") + "&sex=0");
        MainActivity main = AppRunner.signIn("13800005592");
        // The check query asks the server, with type=check, which ball the signed-in user has out.
        // An empty dialog_id means there is none.
        String check = "sid=" + com.app.model.RuntimeData.getInstance().getSid() + "&type=check";
        YuanFenTabFragmentCMM home = (YuanFenTabFragmentCMM) main.getSupportFragmentManager().findFragmentByTag("home");
        waitFor(() -> home.presenter.getDescribe() != null, 5000);
        // The notice flag is stored under the user's id followed by throw_ball_notice, marking the
        // rule as seen. The first click can then go straight to ThrowBallDialog.
        com.app.util.SPManager.getInstance().putBoolean(home.presenter.getUser2().getId() + "throw_ball_notice", true);

        AppRunner.click(home.throwBallView);
        waitFor(() -> AppRunner.showing(com.app.dialog.ThrowBallDialog.class) != null, 5000);
        android.app.Dialog ball = AppRunner.showing(com.app.dialog.ThrowBallDialog.class);
        // Cancelling the ball dialog throws nothing, so the check returns an empty dialog_id.
        AppRunner.click(ball.findViewById(com.bravatro.assemble.R.id.tv_dialog_cancel));
        waitFor(() -> !ball.isShowing(), 5000);
        assertEquals("", AppRunner.post("/api/dialogs/throw_ball", check).getString("dialog_id"));

        AppRunner.click(home.throwBallView);
        // The second click throws. The latest dialog becomes a new showing one, different from the
        // cancelled ball dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != ball && ShadowDialog.getLatestDialog().isShowing(), 5000);
        android.app.Dialog thrown = ShadowDialog.getLatestDialog();
        // The thrown ball's dialog id is read back, and the catcher fetches its detail. It should
        // already be a call whose receiver is the catcher.
        String id = AppRunner.post("/api/dialogs/throw_ball", check).getString("dialog_id");
        com.alibaba.fastjson.JSONObject call = AppRunner.post("/api/dialogs/detail", "sid=" + catcher.getString("sid") + "&id=" + id);
        assertEquals("call", call.getString("action"));
        assertEquals(catcher.getIntValue("id"), call.getIntValue("receiver_id"));
        // The thrower's screen: the call rings out and the ball is gone.
        waitFor(() -> !thrown.isShowing() && ShadowDialog.getShownDialogs().stream().anyMatch(
                d -> d instanceof com.app.calldialog.dialog.VideoChatDialog && d.isShowing()), 5000);
        // Once the ball has turned into a call, the thrower has no ball out, so the check is empty
        // again.
        assertEquals("", AppRunner.post("/api/dialogs/throw_ball", check).getString("dialog_id"));
        // The catcher closes the call from the server side, and the wait confirms that the
        // thrower's session leaves the call.
        AppRunner.post("/api/dialogs/close", "sid=" + catcher.getString("sid") + "&id=" + id);
        waitFor(() -> !app.session.AppSession.getInstance().isInCall(), 5000);
    }

    @Test
    public void manCatchesAThrownBallIntoItsCall() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        com.app.model.AppConfig.getInstance().agoraId = "test-app-id";
        org.robolectric.Shadows.shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        com.alibaba.fastjson.JSONObject thrower = AppRunner.otherUser("13800005593");
        AppRunner.post("/api/users/update", "sid=" + thrower.getString("sid") + "&sex=0");
        AppRunner.post("/api/users/update", "sid=" + AppRunner.otherUser("13800005594").getString("sid") + "&sex=1");
        MainActivity main = AppRunner.signIn("13800005594");
        // The ball is thrown only after the message socket reports connected, so that the pushed
        // grab dialog reaches this user. This wait allows 10000 ms instead of 5000.
        waitFor(() -> event.AppStateManager.getInstance().getSocketState() == event.MessageSocket.STATE_CONNECTED, 10000);
        // The thrower throws through the API with no extra parameters and gets back the dialog id.
        String id = AppRunner.post("/api/dialogs/throw_ball", "sid=" + thrower.getString("sid")).getString("dialog_id");

        waitFor(() -> AppRunner.showing(com.bravatro.kiwi.dialog.GrabBallDialog.class) != null, 10000);
        AppRunner.click(AppRunner.showing(com.bravatro.kiwi.dialog.GrabBallDialog.class).findViewById(com.bravatro.assemble.R.id.tv_dialog_confirm));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(
                d -> d instanceof com.app.calldialog.dialog.VideoChatDialog && d.isShowing()), 5000);
        // The server's record of the call must name the signed-in man as receiver; both sides are
        // compared as strings.
        assertEquals(com.app.model.RuntimeData.getInstance().getUserId(), String.valueOf(server.getCall(id).get("receiver_id")));
        // The thrower closes the call, and the wait confirms that the man's session leaves the
        // call.
        AppRunner.post("/api/dialogs/close", "sid=" + thrower.getString("sid") + "&id=" + id);
        waitFor(() -> !app.session.AppSession.getInstance().isInCall(), 5000);
    }

    @Test
    public void ballTakenBackReachesNoOneAndALateCatcherHearsItIsGone() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        // One woman throws and two men can catch. first is the one who will take the ball, and the
        // last man is the one who signs in.
        com.alibaba.fastjson.JSONObject woman = AppRunner.otherUser("13800055592");
        String thrower = "sid=" + woman.getString("sid");
        AppRunner.post("/api/users/update", thrower + "&sex=0");
        com.alibaba.fastjson.JSONObject first = AppRunner.otherUser("13800055593");
        AppRunner.post("/api/users/update", "sid=" + first.getString("sid") + "&sex=1");
        AppRunner.post("/api/users/update", "sid=" + AppRunner.otherUser("13800055594").getString("sid") + "&sex=1");
        // Thrown and taken back while this man is not online.
        AppRunner.post("/api/dialogs/throw_ball", thrower);
        AppRunner.post("/api/dialogs/throw_ball_close", thrower);
        AppRunner.signIn("13800055594");
        waitFor(() -> event.AppStateManager.getInstance().getSocketState() == event.MessageSocket.STATE_CONNECTED, 10000);
        // A popup pushed now comes after anything pushed before.
        server.sendUserPopup(Integer.parseInt(com.app.model.RuntimeData.getInstance().getUserId()), "today_fate", woman.getIntValue("id"), "");
        waitFor(() -> AppRunner.showing(com.bravatro.kiwi.dialog.TodayFateDialog.class) != null, 10000);
        AppRunner.showing(com.bravatro.kiwi.dialog.TodayFateDialog.class).dismiss();
        // No grab dialog was ever shown for the ball that was thrown and taken back before
        // sign-in.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof com.bravatro.kiwi.dialog.GrabBallDialog));

        // A fresh ball is thrown while this man is online, and its grab dialog is awaited.
        String id = AppRunner.post("/api/dialogs/throw_ball", thrower).getString("dialog_id");
        waitFor(() -> AppRunner.showing(com.bravatro.kiwi.dialog.GrabBallDialog.class) != null, 10000);
        // first reads the detail and becomes the call's receiver before this man confirms, so his
        // confirm comes too late.
        assertEquals("call", AppRunner.post("/api/dialogs/detail", "sid=" + first.getString("sid") + "&id=" + id).getString("action"));
        AppRunner.click(ShadowDialog.getLatestDialog().findViewById(com.bravatro.assemble.R.id.tv_dialog_confirm));
        // The late confirm is expected to end in this toast text instead of a call.
        waitFor(() -> "球已被接走或已收回".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000);
        // The receiver stays first, and no video chat dialog opened on this man's side.
        assertEquals(first.getIntValue("id"), server.getCall(id).get("receiver_id"));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof com.app.calldialog.dialog.VideoChatDialog));
        AppRunner.post("/api/dialogs/close", "sid=" + first.getString("sid") + "&id=" + id);
    }

    @Test
    public void hostSetsVideoPriceAndDoNotDisturb() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        // One app menu entry is added for the goddess settings page, which the settings list is
        // later expected to show as its only item.
        server.addAppMenu("video_goddess_setting", "我的收益", "url://m/income");
        AppRunner.post("/api/users/update", "sid=" + AppRunner.otherUser("13800005564").getString("sid") + "&sex=0");
        MainActivity main = AppRunner.signIn("13800005564");
        String sid = "sid=" + com.app.model.RuntimeData.getInstance().getSid();
        // Child 3 of the bottom tab bar opens the page with the top menus. For this sex 0 user
        // there are ten entries, and the last (index 9) opens goddess settings.
        AppRunner.click(((android.view.ViewGroup) main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs)).getChildAt(3));
        androidx.recyclerview.widget.RecyclerView menus = main.findViewById(com.peltelor.main.at.R.id.rv_top_menus);
        waitFor(() -> menus.getAdapter().getItemCount() == 10, 5000);
        // The menu list is measured and laid out by hand at 1080 by 1600 so that getChildAt can
        // return rows to click.
        menus.measure(0, 0);
        menus.layout(0, 0, 1080, 1600);
        AppRunner.click(menus.getChildAt(9));
        c.m.m.activity.GoddessSettingActivityCMM settings = AppRunner.follow(main, c.m.m.activity.GoddessSettingActivityCMM.class);
        c.m.m.goddess.GoddessSettingWidgetCMM widget = settings.findViewById(com.bravatro.assemble.R.id.widget);
        waitFor(() -> widget.adapter.getItemCount() == 1, 5000);
        assertEquals("我的收益", widget.presenter.getMenu(0).getTitle());

        AppRunner.click(widget.priceView);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && AppRunner.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null, 5000);
        // The list item at position 2 of the price dialog is clicked. The price view is then
        // expected to end in 50, and the server profile to hold 50.
        AppRunner.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 2, 2);
        waitFor(() -> widget.priceView.getText().toString().endsWith("50"), 5000);
        assertEquals("50", AppRunner.post("/api/users/profile", sid).getString("video_price"));

        AppRunner.click(widget.disturbView);
        // Turning do-not-disturb on is confirmed on the server as disturb_status 1 before the
        // switch's checked state is asserted.
        waitFor(() -> AppRunner.post("/api/users/profile", sid).getIntValue("disturb_status") == 1, 5000);
        assertTrue(widget.disturbView.isChecked());
    }
}
