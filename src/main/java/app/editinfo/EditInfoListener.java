/*
 * Callbacks for row changes, URL changes and refresh requests.
 */
package app.editinfo;

import base.BaseView;

public interface EditInfoListener extends BaseView {

    void onItemChanged(int position);

    void onUrlChanged(String url);

    void onRefreshRequested();

}
