/*
 * Declares what the visitor screen must handle: row and avatar taps by position, and the end of a
 * list load.
 */
package app.ui.visitors;

import base.BaseView;

public interface WhoLookMeView extends BaseView {

    void onItemClick(int position);

    void onAvatarClick(int position);

    void onListLoaded(boolean isEmpty, int group);
}
