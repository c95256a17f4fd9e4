/*
 * Shares one presenter among two adapters and the view callbacks: options go into the presenter,
 * both adapters are built on it, and the callbacks below redraw the lists or end the screen with
 * the picked job. getPresenter has to run before the adapters are built, because they take the
 * presenter field directly rather than calling it.
 */
package c.m.m.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;
import app.ui.BaseRequestPresenter;

import com.app.activity.BaseActivity;
import com.app.model.TempStore;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.bravatro.assemble.R;

import app.ui2.DoubleClickListener;
import occupation.MainJobAdapter;
import occupation.OccupationPresenter;
import occupation.OccupationView;
import occupation.SubJobAdapter;

/**
 * Picks an occupation: a main job on the left, one of its jobs on the right, which is the result
 * ("str"). The options come from the edit screen, or from the server when it left none.
 */
public class OccupationActivityCMM extends BaseActivity implements OccupationView {

    /**
     * Built lazily by getPresenter and shared by both adapters and the request callback.
     */
    public OccupationPresenter presenter;
    public MainJobAdapter mainJobAdapter;
    public SubJobAdapter subJobAdapter;

    @Override
    public BaseRequestPresenter getPresenter() {
        // Created only on the first call; later calls return the same instance, so every user of
        // the presenter sees the same loaded options.
        if (presenter == null) {
            presenter = new OccupationPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_occupation_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_occupation_cmm);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        // Fills the presenter field before the adapters read it; if no earlier call had built it,
        // they would be given null.
        getPresenter();
        mainJobAdapter = new MainJobAdapter(presenter);
        subJobAdapter = new SubJobAdapter(presenter);
        RecyclerView mainJobs = findViewById(R.id.rv_main_job);
        mainJobs.setLayoutManager(new LinearLayoutManager(this));
        mainJobs.setAdapter(mainJobAdapter);
        RecyclerView subJobs = findViewById(R.id.rv_sub_job);
        subJobs.setLayoutManager(new LinearLayoutManager(this));
        subJobs.setAdapter(subJobAdapter);
        // Options left under this key are shown at once; any other value, null included, falls
        // through to a server request.
        Object options = new TempStore().get("edituser_occupation_tmp", true);
        if (options instanceof UserOptionP) {
            showOptions((UserOptionP) options);
        } else {
            RequestDataCallback<UserOptionP> callback = new RequestDataCallback<UserOptionP>() {
                @Override
                public void dataCallback(UserOptionP data) {
                    // Options are shown only when the presenter accepts the result and it carries
                    // no error; otherwise both lists stay as they were.
                    if (presenter.handleProtocolResult(data, true) && data.isErrorNone()) {
                        showOptions(data);
                    }
                }
            };
            presenter.addCallback(callback);
            // Asks for the option set under the "occupations" key; the callback above handles the
            // reply.
            ApiProvider.getMainApi().fetchNobleRank("occupations", callback);
        }
    }

    /**
     * Loads the options into the presenter first, then refreshes both lists so they draw the new
     * data.
     */
    private void showOptions(UserOptionP options) {
        presenter.loadOccupations(options);
        mainJobAdapter.notifyDataSetChanged();
        subJobAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyMainJobChanged(int position) {
        // Redraws the whole main list, so the old and the new selected rows both repaint.
        mainJobAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifySubJobsChanged() {
        subJobAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSubJobPicked(int pos) {
        // A null job from the presenter leaves the screen open with no result set.
        String job = presenter.getSubJob(pos);
        if (job == null) {
            return;
        }
        Intent data = new Intent();
        // The caller reads the picked job from the "str" extra, together with RESULT_OK.
        data.putExtra("str", job);
        setResult(RESULT_OK, data);
        finish();
    }
}
