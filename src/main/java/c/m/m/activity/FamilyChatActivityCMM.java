package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.MemberGroup;
import com.bravatro.assemble.R;

import java.util.List;

import app.ui2.DoubleClickListener;
import event.AppStateManager;
import event.EventListener;
import k.i.w.i.m.upgrade_remind.FamilyUpgradeRemindDialog;

public class FamilyChatActivityCMM extends BaseActivity {

    /**
     * While the family chat is in front, the family's level-up event the server pushes opens the
     * level-up popup.
     */
    private final EventListener familyListener = new EventListener() {
        @Override
        public void onEvent(String event, List data) {
            if (data.isEmpty() || !(data.get(0) instanceof MemberGroup)) {
                return;
            }
            MemberGroup group = (MemberGroup) data.get(0);
            if (group.isFamilyLevelUpgrade() && group.getUpgrade_info() != null && !isFinishing()) {
                FamilyUpgradeRemindDialog dialog = new FamilyUpgradeRemindDialog(FamilyChatActivityCMM.this);
                dialog.update(group.getUpgrade_info());
                dialog.show();
            }
        }

        @Override
        public void onStatus(int status) {
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_chat_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_family_chat_cmm);
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStateManager.getInstance().register(FamilyChatActivityCMM.class, "family", false, familyListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppStateManager.getInstance().unregister(FamilyChatActivityCMM.class);
    }
}
