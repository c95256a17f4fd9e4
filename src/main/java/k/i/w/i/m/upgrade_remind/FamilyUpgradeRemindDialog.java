/*
 * Shows a family level-up notice that back press and outside taps cannot close, so closing goes
 * through the tv_close handler set in initViewAction. update only stores a LevelUpgradeInfo.
 * initContentView reads that stored value once to set the level view, the score text and the two
 * rank lines. So update has to run before the content is built, and a null value leaves every view
 * at its layout default.
 */
package k.i.w.i.m.upgrade_remind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialogK;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.util.BaseUtil;
import com.app.views.LevelView;

import app.ui2.DoubleClickListener;

/**
 * 家族升级提醒弹窗
 */
public final class FamilyUpgradeRemindDialog extends BaseDialogK {
    public LevelUpgradeInfo upgradeInfo;
    public LevelView levelView;
    public TextView levelValueView;
    public TextView weekRankView;
    public TextView allRankView;

    public FamilyUpgradeRemindDialog(Context context) {
        super(context, 0, 0, -1, -1, 6, null);
        // With both cancel paths off, the tv_close handler is the route this code gives for
        // closing the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initViewAction() {
        super.initViewAction();
        setViewClickListener(findViewById(R.id.tv_close), new DoubleClickListener() {
            @Override
            public void onNormalClick(View view) {
                FamilyUpgradeRemindDialog.this.dismiss();
            }
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initContentView() {
        super.initContentView();
        this.levelView = (LevelView) findViewById(R.id.lv_family);
        this.weekRankView = (TextView) findViewById(R.id.tv_week_rank);
        this.allRankView = (TextView) findViewById(R.id.tv_all_rank);
        this.levelValueView = (TextView) findViewById(R.id.tv_level_text_value);
        LevelUpgradeInfo upgradeInfo = this.upgradeInfo;
        if (!(upgradeInfo == null)) {
            this.levelView.setLevel(upgradeInfo.getLevel_info());
            this.levelValueView.setText(upgradeInfo.getDiffer_score_text());
            // Shows the day rank text plus a newline, then the label 日榜. For example, rank 3
            // yields "3\n" followed by the label. The first color is #D88E8E when the rank reads
            // 未上榜 and #FF2929 otherwise.
            this.weekRankView.setText(BaseUtil.getShipString(upgradeInfo.getDay_rank() + "\n", "日榜", "未上榜".equals(upgradeInfo.getDay_rank()) ? "#D88E8E" : "#FF2929", "#FB9D9D", 25, 12, true, false));
            // Same layout as the day line, using the total rank and the label 总榜.
            this.allRankView.setText(BaseUtil.getShipString(upgradeInfo.getTotal_rank() + "\n", "总榜", "未上榜".equals(upgradeInfo.getTotal_rank()) ? "#D88E8E" : "#FF2929", "#FB9D9D", 25, 12, true, false));
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_family_upgrade_remind;
    }

    public final void update(LevelUpgradeInfo levelUpgradeInfo) {
        // Views are not refreshed here; the value only shows if initContentView runs after this
        // call.
        upgradeInfo = levelUpgradeInfo;
    }
}
