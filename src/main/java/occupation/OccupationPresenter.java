/*
 * Holds the main job list and the sub jobs of the currently selected main job, and feeds both
 * adapters. Selecting a main job clears every flag, marks the chosen one, replaces subJobs with
 * its jobs and notifies the view. Picking a sub job is passed straight to the view and is not
 * stored here.
 */
package occupation;

import base.BaseView;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import com.app.model.protocol.UserOptionP;
import com.app.util.MLog;

import java.util.List;

public class OccupationPresenter extends BaseProtocolPresenter {


    public List<String> subJobs;
    public List<UserOptionP.MainJob> mainJobs;
    public OccupationView view;

    public OccupationPresenter(OccupationView view) {
        this.view = view;
        ApiProvider.getMainApi();
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }


    /**
     * Any failure, such as a null list or an out-of-range position, is logged and yields null.
     */
    public String getSubJob(int position) {
        String subJob = null;
        try {
            subJob = subJobs.get(position);
        } catch (Exception e) {
            MLog.e("kaiwen", e.getMessage());
        }
        return subJob;
    }

    public List<UserOptionP.MainJob> getMainJobs() {
        return mainJobs;
    }

    public void selectSubJob(int position) {
        view.onSubJobPicked(position);
    }

    /**
     * Starts with the first main job selected. The view is not notified, so the caller must
     * refresh. If the list is null or empty, nothing is selected and subJobs is set to null.
     */
    public void loadOccupations(UserOptionP userOptionP) {
        mainJobs = userOptionP.getOccupations();
        UserOptionP.MainJob mainJob = getMainJob(0);
        if (mainJob != null) {
            mainJob.setSelect(true);
            subJobs = mainJob.getJobs();
        } else {
            subJobs = null;
        }
    }

    public List<String> getSubJobs() {
        return subJobs;
    }

    public UserOptionP.MainJob getMainJob(int position) {
        UserOptionP.MainJob mainJob = null;
        try {
            mainJob = mainJobs.get(position);
        } catch (Exception e) {
            MLog.e("kaiwen", e.getMessage());
        }
        return mainJob;
    }

    public void selectMainJob(int position) {
        UserOptionP.MainJob mainJob = getMainJob(position);
        // An invalid position returns before any flag is cleared, so the previous selection stays
        // intact.
        if (mainJob == null) {
            return;
        }
        // Clearing all flags first leaves only the chosen job marked.
        for (UserOptionP.MainJob mj : mainJobs) {
            mj.setSelect(false);
        }
        mainJob.setSelect(true);
        subJobs = mainJob.getJobs();
        // Both notifications are needed: one redraws the main list, the other the replaced sub-job
        // list.
        view.notifyMainJobChanged(position);
        view.notifySubJobsChanged();
    }

}
