/*
 * The report screen as the presenter and the image adapter drive it.
 */
package reportmvp;

import base.BaseView;

public interface ReportView extends BaseView {

    void onImageClick(int index);

    void onImagesChanged(boolean empty);

    void delete(int id);

    void onViewShown();

    void finish();
}
