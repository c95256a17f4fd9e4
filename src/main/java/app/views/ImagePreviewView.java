/*
 * Contract through which an image preview screen hears how its list of images changed.
 */
package app.views;

import base.BaseView;

public interface ImagePreviewView extends BaseView {
    void dataChange(boolean older, boolean newer, int inserted);
}
