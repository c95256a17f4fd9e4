/*
 * Shows a live-streaming level-up notice with a background image, headline color, gradient level
 * badge and sparkle animation. Back press and outside taps cannot close it. update stores the
 * LevelUpgradeInfo, and initContentView reads it once, leaving views at their layout defaults when
 * it is null. Each dismiss, including the close view's, posts the popup/upgrade request with a
 * LiveUpgradeCallback instance before closing.
 */
package k.i.w.i.m.upgrade_remind;

import app.api.BaseApiProvider;

import app.ui.ImageLoader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialogK;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.LevelUpgradeInfo;

import app.ui2.DoubleClickListener;

/**
 * 直播升级提醒弹窗
 */
public final class LiveUpgradeRemindDialog extends BaseDialogK {
    public TextView contentView;
    public AnsenTextView levelTextView;
    public ImageView bgView;
    public LevelUpgradeInfo upgradeInfo;
    public ImageLoader imageLoader = new ImageLoader();
    public final RequestDataCallback<GeneralResultP> callback = new LiveUpgradeCallback();

    public LiveUpgradeRemindDialog(Context context) {
        super(context, 0, 0, 0, 0, 30, null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initViewAction() {
        super.initViewAction();
        setViewClickListener(findViewById(R.id.iv_close), new DoubleClickListener() {
            @Override
            public void onNormalClick(View view) {
                LiveUpgradeRemindDialog.this.dismiss();
            }
        });
    }

    @Override
    public void initContentView() {
        super.initContentView();
        this.contentView = (TextView) findViewById(R.id.tv_content);
        this.bgView = (ImageView) findViewById(R.id.iv_bg);
        this.levelTextView = (AnsenTextView) findViewById(R.id.tv_level);
        LevelUpgradeInfo upgradeInfo = this.upgradeInfo;
        if (!(upgradeInfo == null)) {
            String bgUrl = upgradeInfo.getBg_url();
            // Same guard as the font color below: the value must be non-null, non-blank after
            // trimming, and not the word null in any letter case.
            if (bgUrl != null && !bgUrl.trim().equalsIgnoreCase("null") && bgUrl.trim().length() > 0) {
                this.imageLoader.load(upgradeInfo.getBg_url(), this.bgView);
            }
            String fontsColor = upgradeInfo.getFonts_color();
            if (fontsColor != null && !fontsColor.trim().equalsIgnoreCase("null") && fontsColor.trim().length() > 0) {
                this.contentView.setTextColor(Color.parseColor(upgradeInfo.getFonts_color()));
            }
            // Needs at least two colors, and the first two become the gradient's start and end.
            if (upgradeInfo.getLevel_color().size() >= 2) {
                this.levelTextView.setStartColor(Color.parseColor(upgradeInfo.getLevel_color().get(0)));
                this.levelTextView.setEndColor(Color.parseColor(upgradeInfo.getLevel_color().get(1)));
            }
            Level level_info = upgradeInfo.getLevel_info();
            // Shows only the number, with no LV prefix, so level 7 shows "7". A missing level_info
            // goes through String.valueOf as a null Object and shows the text null.
            this.levelTextView.setText(String.valueOf(level_info == null ? null : Integer.valueOf(level_info.level)));
        }
        // Starts whether or not upgradeInfo is set.
        this.imageLoader.showAnimation(R.mipmap.anim_bulingbuling_wa_wa, (ImageView) findViewById(R.id.iv_bulingbuling));
    }

    @Override
    public void dismiss() {
        BaseApiProvider.getCoreApi().postRequest("", "popup", "upgrade", 0, callback);
        // Runs after the popup/upgrade request, so the request goes out on every dismiss call.
        super.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_upgrade_remind;
    }

    public final void update(LevelUpgradeInfo levelUpgradeInfo) {
        // Must run before initContentView builds the views for this data to appear.
        upgradeInfo = levelUpgradeInfo;
    }
}
