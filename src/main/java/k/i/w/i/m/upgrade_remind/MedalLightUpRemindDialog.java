/*
 * Shows a medal lit-up notice with the medal image from content_url, the medal name in the level
 * badge, and the left and right colors applied to the headline and the name. Back press and
 * outside taps cannot close it. The close view calls dismiss, which posts the popup/upgrade
 * request with a MedalUpgradeCallback before closing. update only stores the LevelUpgradeInfo, and
 * initContentView reads it once.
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
import com.app.model.protocol.bean.LevelUpgradeInfo;

import app.ui2.DoubleClickListener;

/**
 * 勋章点亮提醒弹窗
 */
public final class MedalLightUpRemindDialog extends BaseDialogK {
    public TextView contentView;
    public ImageView medalView;
    public AnsenTextView levelTextView;
    public LevelUpgradeInfo upgradeInfo;
    public ImageLoader imageLoader = new ImageLoader();
    public final RequestDataCallback<GeneralResultP> callback = new MedalUpgradeCallback();

    public MedalLightUpRemindDialog(Context context) {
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
                MedalLightUpRemindDialog.this.dismiss();
            }
        });
    }

    @Override
    public void initContentView() {
        super.initContentView();
        this.contentView = (TextView) findViewById(R.id.tv_content);
        ImageView ivBg = (ImageView) findViewById(R.id.iv_bg);
        this.levelTextView = (AnsenTextView) findViewById(R.id.tv_level);
        this.medalView = (ImageView) findViewById(R.id.iv_medal);
        LevelUpgradeInfo upgradeInfo = this.upgradeInfo;
        if (!(upgradeInfo == null)) {
            String leftColor = upgradeInfo.getLeft_color();
            // The left color tints the headline and the right color tints the medal name. Each is
            // applied only when non-null, non-blank and not the word null, and Color.parseColor
            // throws on text it cannot parse.
            if (leftColor != null && !leftColor.trim().equalsIgnoreCase("null") && leftColor.trim().length() > 0) {
                this.contentView.setTextColor(Color.parseColor(upgradeInfo.getLeft_color()));
            }
            String rightColor = upgradeInfo.getRight_color();
            if (rightColor != null && !rightColor.trim().equalsIgnoreCase("null") && rightColor.trim().length() > 0) {
                this.levelTextView.setTextColor(Color.parseColor(upgradeInfo.getRight_color()));
            }
            String contentUrl = upgradeInfo.getContent_url();
            if (contentUrl != null && !contentUrl.trim().equalsIgnoreCase("null") && contentUrl.trim().length() > 0) {
                this.imageLoader.load(upgradeInfo.getContent_url(), this.medalView);
            }
            // Set without a check, so the badge text here is the medal name rather than a level
            // number.
            this.levelTextView.setText(upgradeInfo.getName());
        }
        // Starts even when upgradeInfo is null.
        this.imageLoader.showAnimation(R.mipmap.anim_bulingbuling_star, (ImageView) findViewById(R.id.iv_bulingbuling));
    }

    @Override
    public void dismiss() {
        // Same fixed popup/upgrade request as the other reminder dialogs, sent before the base
        // dismiss.
        BaseApiProvider.getCoreApi().postRequest("", "popup", "upgrade", 0, callback);
        super.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_medal_light_up_remind;
    }

    public final void update(LevelUpgradeInfo levelUpgradeInfo) {
        // Stored only; it takes effect when initContentView next reads it.
        upgradeInfo = levelUpgradeInfo;
    }
}
