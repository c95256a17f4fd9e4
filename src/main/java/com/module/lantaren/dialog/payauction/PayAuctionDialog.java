/*
 * Shows a bottom sheet with an auction bid configuration and a three-column gift grid. The
 * constructor hands the room to a PayAuctionPresenter, inflates the layout, makes the window
 * full-width at the bottom, and wires the views. show() registers the presenter's events and
 * starts loading before the dialog appears, and dismiss() unregisters them. The presenter answers
 * through bindData, which fills the text fields and image and redraws the grid, whose adapter
 * reads from the same presenter.
 */
package com.module.lantaren.dialog.payauction;

import app.auctionprice.GiftAdapter;
import auction.PayAuctionPresenter;
import auction.PayAuctionView;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.AuctionBidConfigP;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.module.lantaren.R;

public class PayAuctionDialog extends BaseDialog implements PayAuctionView {
    public TextView descriptionView;
    public ImageView giftImageView;
    public TextView giftTitleView;
    public TextView priceView;
    public TextView nameView;
    public TextView numView;
    public RecyclerView giftRecyclerView;
    public GiftAdapter giftAdapter;

    public PayAuctionPresenter presenter;
    public ImageLoader imageLoader;

    public PayAuctionDialog(Context context, FamilyLantaRenP room) {
        this(context, R.style.base_bottom_dialog, room);
    }

    public PayAuctionDialog(Context context, int themeResId, FamilyLantaRenP room) {
        super(context, themeResId);
        // The presenter is used right after super(...), so it must already have been created by
        // getLifecycleHelper, the only method that assigns it.
        presenter.setRoom(room);
        setContentView(R.layout.dialog_pay_auction);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // A matching width and wrapping height make the dialog a full-width sheet sized to its
        // content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
        initListeners();
    }

    public final void initViews() {
        descriptionView = (TextView) findViewById(R.id.tv_description);
        giftImageView = (ImageView) findViewById(R.id.iv_gift);
        giftTitleView = (TextView) findViewById(R.id.tv_gift_title);
        priceView = (TextView) findViewById(R.id.tv_gift_price);
        nameView = (TextView) findViewById(R.id.tv_gift_name);
        numView = (TextView) findViewById(R.id.tv_num);
        giftRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_gift);
        // With no item animator, grid cells change in place without change animations when the
        // data is refreshed.
        giftRecyclerView.setItemAnimator(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        giftRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter takes its gift items from the presenter, which is why bindData only needs
        // notifyDataSetChanged.
        giftAdapter = new GiftAdapter(presenter);
        giftRecyclerView.setAdapter(giftAdapter);
    }

    @Override
    public BaseRequestPresenter getLifecycleHelper() {
        // The presenter and image loader are both created lazily on first call. Later calls return
        // the same presenter.
        if (presenter == null) {
            presenter = new PayAuctionPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public synchronized void dismiss() {
        // Events are unregistered before the base dismiss, mirroring show(), which registers
        // before the base show.
        presenter.unregisterEvents();
        super.dismiss();
    }

    public final void initListeners() {

    }

    @Override
    public void bindData(AuctionBidConfigP bidConfig) {
        // A null config leaves every view as it was.
        if (bidConfig == null) {
            return;
        }
        if (!TextUtils.isEmpty(bidConfig.getDescription())) {
            // The description and the count are rendered as HTML. An empty value keeps the
            // previous text instead of clearing it.
            descriptionView.setText(Html.fromHtml(bidConfig.getDescription()));
        }
        giftTitleView.setText(bidConfig.getTitle());
        nameView.setText(bidConfig.getName());
        // String.valueOf turns the price into text. An int passed straight to setText would be
        // read as a resource id.
        priceView.setText(String.valueOf(bidConfig.getPrice()));
        if (!TextUtils.isEmpty(bidConfig.getNum())) {
            numView.setText(Html.fromHtml(bidConfig.getNum()));
        }
        imageLoader.display(bidConfig.getImage_url(), giftImageView, -1);
        if (giftAdapter != null) {
            giftAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public synchronized void show() {
        presenter.registerEvents();
        // Data is requested before the dialog appears, so bindData may run while it is showing.
        presenter.loadData();
        super.show();
    }
}
