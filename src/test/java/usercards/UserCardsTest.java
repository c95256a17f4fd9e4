/*
 * Robolectric tests that walk the app from sign-in through the video hub's recommended list into
 * the user card screen, with the test server set to VARIANT_BLOCK_DISTRICT. Each test resets the
 * app, calls otherUser with one number and signs in with another, then opens the hub and the card
 * screen with AppRunner.follow. It polls widget fields with waitFor under a 5000 ms limit. The
 * first test drives the card's follow, message and call buttons; the second leaves a card screen
 * early and expects its tip on the next visit.
 */
package usercards;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.api.ApiProvider;

import c.m.m.activity.P2pVideoActivityCMM;
import c.m.m.activity.UserTransitionActivityCMM;
import c.m.m.usertransition.UserTransitionWidgetCMMAuth;
import c.m.p2pvideo.CMMP2pVideoWidget;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserCardsTest {

    /**
     * The server is started once for the class and outlives each test, so every test sets its own
     * variant and calls resetApp itself.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Test
    public void blockedDistrictCardsFollowMessageAndCall() {
        server.setVariant(StandInServer.VARIANT_BLOCK_DISTRICT);
        AppRunner.resetApp();
        AppConfig.getInstance().agoraId = "test-app-id";
        // Audio and camera permission are granted on the Robolectric application before any screen
        // opens; only this test, which ends by placing a call, does so.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        AppRunner.otherUser("13800005571");
        MainActivity main = AppRunner.signIn("13800005572");
        ApiProvider.getSessionApi().showFeedbackTypes();
        P2pVideoActivityCMM hub = AppRunner.follow(main, P2pVideoActivityCMM.class);
        CMMP2pVideoWidget hubWidget = hub.findViewById(R.id.widget);
        // Row 0 is read right after, so the wait covers the fragment, its adapter and a laid-out
        // child, tested in that order so no null field is dereferenced.
        waitFor(() -> hubWidget.recommendFragment != null && hubWidget.recommendFragment.adapter != null
                && hubWidget.recommendFragment.recyclerView.getChildCount() > 0, 5000);
        // The id is taken before the click so the follow check below names the user on the clicked
        // card.
        int shownId = hubWidget.recommendFragment.presenter.getUser(0).getId();
        click(hubWidget.recommendFragment.recyclerView.getChildAt(0));

        UserTransitionActivityCMM screen = AppRunner.follow(hub, UserTransitionActivityCMM.class);
        UserTransitionWidgetCMMAuth cards = screen.findViewById(R.id.widget);
        waitFor(() -> cards.pageContainer != null && cards.pageContainer.getChildCount() > 0, 5000);
        View card = cards.pageContainer.getLayoutManager().findViewByPosition(cards.currentItem);
        Application app = ApplicationProvider.getApplicationContext();

        // Here a follow goes on to the user's page.
        click(card.findViewById(R.id.iv_follow));
        // RuntimeData keeps the id as a string; it is parsed to match the int ids isFollowing
        // takes.
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // peekNextStartedActivity leaves the intent queued, so the next line still gets it.
        waitFor(() -> server.isFollowing(me, shownId) && shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertTrue(detail.getComponent().getClassName(), detail.getComponent().getClassName().contains("Detail"));
        // A follow change for the shown user, as another screen posts it, hides the card's button.
        User shown = new User();
        shown.setId(shownId);
        shown.setFollowing(true);
        // The visibility is asserted right after post with no wait, so the card must react while
        // post runs.
        EventBus.getDefault().post(shown);
        assertEquals(View.GONE, card.findViewById(R.id.iv_follow).getVisibility());

        click(card.findViewById(R.id.tv_message));
        // The detail intent was already taken off the queue above, so this gets the one started by
        // the message button.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertTrue(chat.getComponent().getClassName().contains("Chat"));

        // A call counts as placed once the server's last call id differs from the one read before
        // the click.
        String before = server.lastCallId();
        click(card.findViewById(R.id.tv_call));
        waitFor(() -> !before.equals(server.lastCallId()), 5000);
    }

    @Test
    public void cardsLeftBeforeTheirTipShowItOnTheNextVisit() {
        server.setVariant(StandInServer.VARIANT_BLOCK_DISTRICT);
        AppRunner.resetApp();
        AppRunner.otherUser("13800005575");
        MainActivity main = AppRunner.signIn("13800005576");
        ApiProvider.getSessionApi().showFeedbackTypes();
        P2pVideoActivityCMM hub = AppRunner.follow(main, P2pVideoActivityCMM.class);
        CMMP2pVideoWidget hubWidget = hub.findViewById(R.id.widget);
        waitFor(() -> hubWidget.recommendFragment != null && hubWidget.recommendFragment.adapter != null
                && hubWidget.recommendFragment.recyclerView.getChildCount() > 0, 5000);
        click(hubWidget.recommendFragment.recyclerView.getChildAt(0));
        UserTransitionActivityCMM first = AppRunner.follow(hub, UserTransitionActivityCMM.class);
        UserTransitionWidgetCMMAuth firstCards = first.findViewById(R.id.widget);
        waitFor(() -> firstCards.pageContainer != null && firstCards.pageContainer.getChildCount() > 0, 5000);

        // Left at once, before the tip's three seconds.
        first.finish();
        AppRunner.destroyFinished();
        // The clock passes the three seconds only after the first screen is destroyed, so that
        // screen never reaches its tip while open.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        click(hubWidget.recommendFragment.recyclerView.getChildAt(0));
        UserTransitionActivityCMM again = AppRunner.follow(hub, UserTransitionActivityCMM.class);
        UserTransitionWidgetCMMAuth cards = again.findViewById(R.id.widget);
        waitFor(() -> cards.tipView != null && cards.tipView.getVisibility() == View.VISIBLE, 5000);
    }
}
