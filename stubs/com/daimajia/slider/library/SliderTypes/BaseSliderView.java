// Stand-in for com.daimajia.slider.library.SliderTypes.BaseSliderView of the daimajia
// AndroidImageSlider (a fork of it), which no Maven registry serves. One page of a SliderLayout:
// an image URL, the link it leads to, its position and a click listener.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class BaseSliderView {
    protected final Context context;
    protected String imageUrl;
    protected ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    protected BannerClickListener listener;
    private int position;
    private String redirectUrl;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BaseSliderView setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnBannerClickListener(BannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public abstract View getView();

    public interface BannerClickListener {
        void onBannerClick(BaseSliderView slider);
    }
}
