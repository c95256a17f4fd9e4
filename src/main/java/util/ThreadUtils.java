package util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.Gift;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the view's UI thread; without a view, on the main looper.
     */
    public static void runOnUi(View view, Runnable runnable) {
        if (view != null) {
            view.post(runnable);
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The recommended tab's title follows the close-recommend switch: 热门 when closed, else 推荐.
     * Without tab menus the first tab is the recommended one.
     */
    public static void updateTabs(Boolean closeRecommend, com.flyco.tablayout.SlidingTabLayout tabLayout,
                                  java.util.List<com.app.model.protocol.bean.BaseTabMenu> tabMenus) {
        if (tabLayout == null) {
            return;
        }
        String title = closeRecommend ? "热门" : "推荐";
        if (tabMenus == null) {
            TextView titleView = tabLayout.getTitleView(0);
            if (titleView != null) {
                titleView.setText(title);
            }
            return;
        }
        for (int i = 0; i < tabMenus.size(); i++) {
            TextView titleView = tabLayout.getTitleView(i);
            if ("recommend".equals(tabMenus.get(i).getStyle()) && titleView != null) {
                titleView.setText(title);
            }
        }
    }

    public static void post(View view, Runnable runnable) {
        runOnUi(view, runnable);
    }

    public static void postToView(View view, Runnable runnable) {
        runOnUi(view, runnable);
    }

    public static void postDelayed(View view, Runnable runnable, int delayMillis) {
        if (view != null) {
            view.postDelayed(runnable, delayMillis);
        } else {
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Runs once the list has no scroll or layout in progress.
     */
    public static void postWhenIdle(final RecyclerView recyclerView, final Runnable runnable) {
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
            runnable.run();
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                postWhenIdle(recyclerView, runnable);
            }
        });
    }

    /**
     * Announces a gift that the gift panel has sent, so that the screens showing gift effects
     * play it.
     */
    public static void sendGift(Gift gift, String comboId, String scene, int receiverId) {
        sendGift(gift, comboId, scene, null, receiverId, null, null);
    }

    public static void sendGift(Gift gift, String comboId, String scene, String sceneId, int receiverId, String content, String extra) {
        if (gift == null) {
            return;
        }
        EventBus.getDefault().post(gift);
    }

    /**
     * Event 69: the user turned recommendations off (true) or on; the recommend tab's title says
     * which list it shows.
     */
    public static void setTabsEnabled(Boolean closeRecommend, SlidingTabLayout tabLayout, List<BaseTabMenu> tabs) {
        if (tabLayout == null || tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.size() && i < tabLayout.getTabCount(); i++) {
            if ("/api/feeds".equals(tabs.get(i).getUrl())) {
                tabLayout.getTitleView(i).setText(closeRecommend ? "热门" : "推荐");
            }
        }
    }
}
