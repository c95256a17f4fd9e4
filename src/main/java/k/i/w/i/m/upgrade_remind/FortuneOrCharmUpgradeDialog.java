/*
 * Shows a wealth or charm level-up notice that back press and outside taps cannot close. update
 * copies the popup kind and the LevelUpgradeInfo from an InterAction. initContentView reads both
 * once to fill the avatar, background, headline and gradient level badge, and it starts the
 * sparkle animation either way. Each call to dismiss, including the one from the close view, first
 * posts a popup/upgrade request with the callback field and then closes the dialog.
 */
package k.i.w.i.m.upgrade_remind;

import app.api.BaseApiProvider;

import app.ui.ImageLoader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialogK;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.views.LevelView;

import app.ui2.DoubleClickListener;

/**
 * 财富或魅力升级提醒弹窗
 */
public final class FortuneOrCharmUpgradeDialog extends BaseDialogK {
    public LevelView levelView;
    public AnsenImageView avatarView;
    public TextView contentView;
    public AnsenTextView levelTextView;
    public ImageView bgView;
    public LevelUpgradeInfo upgradeInfo;
    public ImageLoader imageLoader = new ImageLoader();
    /**
     * Created once per dialog, so every dismiss call reuses the same response handler.
     */
    public final RequestDataCallback<GeneralResultP> callback = new FortuneOrCharmUpgradeCallback();
    public boolean fortuneUpgrade = true; //true财富升级，false魅力升级

    public FortuneOrCharmUpgradeDialog(Context context) {
        super(context, 0, 0, -1, -1, 6, null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initViewAction() {
        super.initViewAction();
        setViewClickListener(findViewById(R.id.iv_close), new DoubleClickListener() {
            @Override
            public void onNormalClick(View view) {
                FortuneOrCharmUpgradeDialog.this.dismiss();
            }
        });
    }

    @Override
    public void initContentView() {
        super.initContentView();
        this.avatarView = (AnsenImageView) findViewById(R.id.iv_avatar);
        this.levelTextView = (AnsenTextView) findViewById(R.id.tv_level);
        this.levelView = (LevelView) findViewById(R.id.lv_fortune_charm);
        this.contentView = (TextView) findViewById(R.id.tv_content);
        this.bgView = (ImageView) findViewById(R.id.iv_bg);
        LevelUpgradeInfo upgradeInfo = this.upgradeInfo;
        if (!(upgradeInfo == null)) {
            this.levelView.setLevel(upgradeInfo.getLevel_info());
            String avatarUrl = upgradeInfo.getAvatar_url();
            // Loads only when the URL is non-null, not blank after trimming, and not the literal
            // word null in any letter case, so a value like " NULL " is skipped. The same test
            // guards the background URL and the font color below.
            if (avatarUrl != null && !avatarUrl.trim().equalsIgnoreCase("null") && avatarUrl.trim().length() > 0) {
                this.imageLoader.load(upgradeInfo.getAvatar_url(), (ImageView) this.avatarView);
            }
            String bgUrl = upgradeInfo.getBg_url();
            if (bgUrl != null && !bgUrl.trim().equalsIgnoreCase("null") && bgUrl.trim().length() > 0) {
                this.imageLoader.load(upgradeInfo.getBg_url(), this.bgView);
            }
            String fontsColor = upgradeInfo.getFonts_color();
            if (fontsColor != null && !fontsColor.trim().equalsIgnoreCase("null") && fontsColor.trim().length() > 0) {
                // Color.parseColor throws IllegalArgumentException for text that is not a color
                // string it supports.
                this.contentView.setTextColor(Color.parseColor(upgradeInfo.getFonts_color()));
            }
            this.contentView.setText(this.fortuneUpgrade ? "财富等级已升到" : "魅力等级已升到");
            // The badge gradient needs two entries: index 0 is the start color and index 1 the end
            // color. Entries past the second are ignored, and with fewer than two the badge keeps
            // its layout colors.
            if (upgradeInfo.getLevel_color().size() >= 2) {
                this.levelTextView.setStartColor(Color.parseColor(upgradeInfo.getLevel_color().get(0)));
                this.levelTextView.setEndColor(Color.parseColor(upgradeInfo.getLevel_color().get(1)));
            }
            TextView textView3 = this.levelTextView;
            StringBuilder builder = new StringBuilder().append("LV");
            Level level_info = upgradeInfo.getLevel_info();
            // Builds "LV" plus the level number, so level 12 shows "LV12". A missing level_info
            // appends null as text, giving "LVnull".
            textView3.setText(builder.append(level_info == null ? null : Integer.valueOf(level_info.level)).toString());
        }
        // Runs whether or not upgradeInfo is set.
        this.imageLoader.showAnimation(R.mipmap.anim_bulingbuling, (ImageView) findViewById(R.id.iv_bulingbuling));
    }

    @Override
    public void dismiss() {
        // Issued before the base dismiss on every dismiss call, with fixed arguments, and the
        // response goes to callback.
        BaseApiProvider.getCoreApi().postRequest("", "popup", "upgrade", 0, callback);
        super.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fortune_upgrade_remind;
    }

    public final void update(InterAction interAction) {
        // Both fields are read only in initContentView, so values set after the content is built
        // are not shown by this class.
        fortuneUpgrade = interAction.isFortuneUpgradePopup();
        upgradeInfo = interAction.getUpgrade_info();
    }
}
