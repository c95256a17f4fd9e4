/*
 * A BaseView that receives a progress range and current progress.
 */
package app.room.callback;

import base.BaseView;

public interface ProgressListener extends BaseView {
    void updateRange(int totalDuration, int startProgress, int endProgress);
    void setProgress(float progress);
}
