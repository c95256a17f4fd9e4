/*
 * Lists the sub jobs of the currently selected main job, read from the shared presenter. A tapped
 * row's position is forwarded to the presenter, which hands it to the view.
 */
package occupation;

import android.view.View;

import app.ui2.DoubleClickListener;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import c.m.editinfo.R;

import com.braletia.shape.AnsenTextView;

/**
 * 二级职业选择
 */
public class SubJobAdapter extends BaseRecyclerAdapter {

    public OccupationPresenter model;

    @Override
    public void bindItem(ItemHolder holder, int position) {
        String subJob = model.getSubJob(position);
        holder.setTextIfNotNull(R.id.tv_job, subJob);
        AnsenTextView tvJob = (AnsenTextView) holder.getTextView(R.id.tv_job);
        // Every row gets the same fill colour and no selected state, unlike the main-job rows.
        tvJob.setSolidColor(-657671);
        tvJob.resetBackground();
        holder.itemView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                model.selectSubJob(position);
            }
        });
    }

    public SubJobAdapter(OccupationPresenter model) {
        this.model = model;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_edit_occupation;
    }

    @Override
    public int getItemCount() {
        // Shows zero rows while subJobs is null.
        return model.getSubJobs() == null ? 0 : model.getSubJobs().size();
    }
}
