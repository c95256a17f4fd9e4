package airdrop;

import base.BaseView;

import com.app.model.protocol.AirDropListP;

/**
 * The view side of AirDropPresenter: a dialog that shows one level's airdrop rewards, top users
 * and claimers.
 */
public interface AirDropView2 extends BaseView {

    default void onAirDropList(AirDropListP obj) {
    }
}
