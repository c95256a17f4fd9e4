/*
 * Shows the presenter's main jobs as a list in which each row's selected state comes from its
 * MainJob. A tap asks the presenter to select that job, which swaps the sub-job list and notifies
 * the view.
 */
package occupation;

import android.view.View;

import app.ui2.DoubleClickListener;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import c.m.editinfo.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.UserOptionP;

/**
 * 一级职业选择
 */
public class MainJobAdapter extends BaseRecyclerAdapter {

    public OccupationPresenter model;

    @Override
    public void bindItem(ItemHolder holder, int position) {
        UserOptionP.MainJob mainJob = model.getMainJob(position);
        holder.setTextIfNotNull(R.id.tv_job, mainJob.getJob_title());
        AnsenTextView tvJob = (AnsenTextView) holder.getTextView(R.id.tv_job);
        tvJob.setSelected(mainJob.isSelect());
        tvJob.resetBackground();
        holder.itemView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Uses the position captured when the row was bound.
                model.selectMainJob(position);
            }
        });
    }

    public MainJobAdapter(OccupationPresenter model) {
        this.model = model;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_edit_occupation;
    }

    @Override
    public int getItemCount() {
        // A null list, as before loadOccupations, shows no rows.
        return model.getMainJobs() == null ? 0 : model.getMainJobs().size();
    }
}
