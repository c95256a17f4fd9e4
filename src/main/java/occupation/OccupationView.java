/*
 * Callbacks the occupation presenter uses to refresh lists and report picks.
 */
package occupation;

import base.BaseView;

public interface OccupationView extends
        BaseView {

    void notifyMainJobChanged(int position);

    void notifySubJobsChanged();

    void onSubJobPicked(int pos);
}
