package voiceroomapply;

import base.BaseView;

/**
 * A voice room's list of mic applications: it closes itself and redraws when a page arrives.
 */
public interface LantaRenView extends BaseView {

    void onCancel();

    void onClose();

    void onDataUpdate(boolean result);
}
