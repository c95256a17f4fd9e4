package c.m.m.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.bravatro.assemble.R;

import java.util.List;

import app.ui.BaseRequestPresenter;
import app.ui2.DoubleClickListener;
import config.FamilyRuntimeConfig;
import event.AppStateManager;
import event.EventListener;
import family.chat.FamilyChatAdapter;
import k.i.w.i.m.upgrade_remind.FamilyUpgradeRemindDialog;

public class FamilyChatActivityCMM extends BaseActivity implements FamilyRuntimeConfig.ChatScreen {

    public FamilyRuntimeConfig presenter;
    public FamilyChatAdapter adapter;
    public RecyclerView recyclerView;
    public EditText inputView;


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
        recyclerView = findViewById(R.id.rv_family_chat);
        inputView = findViewById(R.id.et_family_chat_input);
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyRuntimeConfig(this, (Family) getParam());
        }
        return presenter;
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(Math.max(0, adapter.getItemCount() - 1));
    }

    @Override
    public void mention(String text) {
        inputView.append(text);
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
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FamilyChatAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        setViewOnClick(R.id.tv_family_chat_send, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.sendText(inputView.getText().toString());
                inputView.setText("");
            }
        });
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        presenter.stop();
        adapter.onDestroy();
        super.onDestroy();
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
