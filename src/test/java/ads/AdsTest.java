/*
 * Robolectric tests of the ad and analytics start-up paths against a local test server. The server
 * is started once for the class; before each test it goes back to its normal variant and the app
 * is reset, so tests do not see each other's state. The ad test walks from a page asking for ads
 * to the ad kinds screen and the ad examples, checking that each no-fill ends in an empty result.
 */
package ads;

import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import app.adpreload.AdsManager;
import app.ads.AdManagerHolder;
import app.api.ApiProvider;

import com.app.activity.WebActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AdBean;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.umeng.commonsdk.UMConfigure;

import k.i.w.i.m.ads.activity.BannerActivity;
import k.i.w.i.m.ads.activity.MainAdsActivity;
import k.i.w.i.m.ads.reward.AdsKindContainerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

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
     * Searches the captured log lines of one tag for a text; it is used with waitFor because the
     * ad loads fail asynchronously.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void adsGetNoFillAndTheScreensGoOn() {
        MainActivity main = AppRunner.signIn("13800006601");

        // A page that supports ads starts the ad SDK and preloads the scene's ad, which gets no fill.
        server.publishAd("preload", 4, "reward-1");
        server.publishPage("/m/task", "<html><body>任务</body></html>");
        ApiProvider.getSessionApi().openUrl(server.getBaseUrl() + "/m/task?support_ads=1");
        AppRunner.follow(main, WebActivity.class);
        assertTrue(AdManagerHolder.initialized);
        // The failed preload shows only in the log, so the test polls for up to 5 seconds and then
        // checks that no ad was cached under that id.
        waitFor(() -> logged("AdsManager", "preload fail reward-1"), 5000);
        assertNull(AdsManager.Companion.getAd("reward-1"));

        AdBean bean = new AdBean();
        ApiProvider.getSessionApi().showAdBanner(bean);
        Activity kinds = AppRunner.follow(main, AdsKindContainerActivity.class);
        // Opening the ad banner is expected to land on the ad kinds container, identified by its
        // title.
        assertEquals("广告", kinds.getTitle().toString());

        // The ad examples: a banner asked for and shown gets no fill; the container stays empty.
        MainAdsActivity home = AppRunner.launch(MainAdsActivity.class, new Intent());
        LinearLayout root = home.findViewById(k.i.w.i.ads.R.id.root);
        // The examples screen offers exactly two entries; the first opens the banner example.
        assertEquals(2, root.getChildCount());
        AppRunner.click(root.getChildAt(0));
        BannerActivity banner = AppRunner.follow(home, BannerActivity.class);
        // Loading first lets the failure be logged before show is pressed, so the container can
        // then be checked to hold no view.
        AppRunner.click((Button) banner.findViewById(k.i.w.i.ads.R.id.btn_download_show));
        waitFor(() -> logged("AdBannerManager", "banner load fail"), 5000);
        AppRunner.click(banner.findViewById(k.i.w.i.ads.R.id.btn_show));
        assertEquals(0, banner.bannerContainer.getChildCount());
    }

    @Test
    public void analyticsStartsWithTheApp() {
        // Clears the analytics flag first, so the assertion proves this launch set it; the privacy
        // dialog is marked shown before the launcher starts.
        UMConfigure.initialized = false;
        RuntimeData.getInstance().setShownPrivacyPolicyDialog(true);
        Activity launcher = AppRunner.launch(LauncherActivity.class, new Intent());
        // Waits up to 10 seconds for the launcher to finish before checking the flag.
        waitFor(launcher::isFinishing, 10000);
        assertTrue(UMConfigure.initialized);
    }
}
