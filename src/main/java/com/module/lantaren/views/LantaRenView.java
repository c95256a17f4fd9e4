package com.module.lantaren.views;

import com.app.model.protocol.bean.SeatUser;

import app.lantaren.presenter.ILantaRenView;

/**
 * The voice room screen as its seat views see it.
 */
public interface LantaRenView extends ILantaRenView {

    interface SeatCallback {
        void onSeatUserClick(int extra, SeatUser seatUser);

        void onWaitingSeatClick();
    }
}
