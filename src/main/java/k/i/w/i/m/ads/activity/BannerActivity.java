/*
 * Demo screen for a banner ad, where three buttons drive an AdBannerManager that renders into a
 * FrameLayout container. onCreate binds the views, shows the ad unit id, wires the buttons, then
 * creates the manager and registers it as a lifecycle observer. Each click handler copies
 * bannerManager into a local and does nothing while it is null.
 */
package k.i.w.i.m.ads.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AppSignatures;

import k.i.w.i.ads.R;
import k.i.w.i.m.ads.manager.AdBannerManager;
import k.i.w.i.m.ads.utils.BaseAdManager;

/**
 * 横幅广告示例
 */
public final class BannerActivity extends AppCompatActivity {
    public Button downloadShowButton, downloadButton, showButton;
    public TextView adUnitText;
    public FrameLayout bannerContainer;
    public String adUnitId;
    public AdBannerManager bannerManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);

        downloadShowButton = findViewById(R.id.btn_download_show);
        downloadButton = findViewById(R.id.btn_download);
        showButton = findViewById(R.id.btn_show);
        adUnitText = findViewById(R.id.tv_ad_unit_id);
        bannerContainer = findViewById(R.id.banner_container);

        adUnitId = "YOUR_AD_UNIT_ID";

        if (null != adUnitText) {
            adUnitText.setText("当前广告位id位" + adUnitId);
        }
        // initButtons runs before initBannerManager. The click lambdas read bannerManager only
        // when clicked, so by then they see the manager.
        initButtons();
        initBannerManager();
        Log.d("aasdadasdasdaw", AppSignatures.getSha1(this));
    }

    /**
     * One button calls forceLoadAd and another calls loadAdOnce, both with the same adUnitId. The
     * third button only calls showBanner.
     */
    public final void initButtons() {
            downloadShowButton.setOnClickListener(v -> {
                final BaseAdManager manager = bannerManager;
                if (manager != null) {
                    manager.forceLoadAd(adUnitId);
                }
            });
            downloadButton.setOnClickListener(v -> {
                final BaseAdManager manager = bannerManager;
                if (manager != null) {
                    manager.loadAdOnce(adUnitId);
                }
            });
            showButton.setOnClickListener(v -> {
                final AdBannerManager manager = bannerManager;
                if (manager != null) {
                    manager.showBanner();
                }
            });
    }

    public final void initBannerManager() {
        bannerManager = new AdBannerManager(this, bannerContainer);
        // Registering as an observer lets the manager receive this activity's lifecycle events.
        getLifecycle().addObserver(bannerManager);
    }
}
