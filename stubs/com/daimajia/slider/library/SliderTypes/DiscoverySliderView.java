// Stand-in for com.daimajia.slider.library.SliderTypes.DiscoverySliderView, a slide type of a
// fork of the daimajia AndroidImageSlider that no Maven registry serves: a page that is one image.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class DiscoverySliderView extends BaseSliderView {

    public DiscoverySliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(scaleType);
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClick(DiscoverySliderView.this);
                }
            }
        });
        return imageView;
    }
}
