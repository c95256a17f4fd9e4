package pellalin;

import base.BaseView;

import android.view.View;

/**
 * Screen driven by PellaLinPresenter. Every position is an index into the presenter's dynamics
 * list.
 */
public interface PellaLinView extends BaseView {

    void showDetail(int index);

    void close();

    void setEmpty(boolean isEmpty);

    void showItemMenu(int position, View view);

    void openAvatar(int index);

    void onPositionChanged(int postion);

    void notifyFollowChanged();

    void notifyItemInserted(int index);

    void onCallStarted();

    void setSeeNumText(int position, String text);

    void onRingSuccess(int position);

    void onLikeResult(boolean isLike, int position);

    void finishLoading();

    void refreshList();

}
