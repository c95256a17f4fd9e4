/*
 * Shows a list of banners as one recycler row holding an image slider, and sends banner taps to
 * the home API's URL opener. update replaces the banner list, getItemCount reports one row only
 * while banners exist, and bindItem rebuilds every slide from the list each time it runs. Each
 * slide carries its own redirect URL, which the shared sliderListener reads back on click, so the
 * listener needs no access to the list.
 */
package app.chatlist.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.api.AppConfigRegistry;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.Banner;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.peltelor.main.at.R;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * Owned list filled by update; it starts empty, so the row count stays zero until banners
     * arrive.
     */
    public List<Banner> banners = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.layout_header_banner;
    }

    @Override
    public int getItemCount() {
        return banners == null || banners.isEmpty() ? 0 : 1;
    }

    /**
     * Copies into the existing list instead of keeping the caller's list, and a null argument
     * leaves it empty. No change notification is sent here, so the row is only redrawn when the
     * adapter is refreshed elsewhere.
     */
    public void update(List<Banner> banners) {
        this.banners.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        SliderLayout sliderLayout = (SliderLayout) holder.getView(R.id.slider);
        if (sliderLayout == null)
            return;
        // Clearing first keeps slides from piling up when the same row is bound again.
        sliderLayout.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            sliderLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                // Position and redirect URL are stored on each slide so the click listener works
                // from the slide alone.
                BaseSliderView textSliderView = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                textSliderView
                        .setImageUrl(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);

                textSliderView.setOnBannerClickListener(sliderListener);
                textSliderView.setPosition(i);
                textSliderView.setRedirectUrl(banners.get(i).getRedirect_url());
                sliderLayout.addSlider(textSliderView);
            }
        } else {
            sliderLayout.setVisibility(View.GONE);
        }
        // With exactly one banner, auto cycling stops and the indicator is hidden.
        if (banners != null && banners.size() == 1) {
            sliderLayout.stopAutoCycle();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        } else if (banners != null && banners.size() > 1) {
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            sliderLayout.startAutoCycle();
        }
    }

    public BaseSliderView.BannerClickListener sliderListener = new BaseSliderView.BannerClickListener() {
        @Override
        public void onBannerClick(BaseSliderView slider) {
            String url = slider.getRedirectUrl();
            // Slides with no redirect URL ignore taps.
            if (!TextUtils.isEmpty(url)) {
                AppConfigRegistry.mainApi().getHomeApi().openUrl(url);
            }
        }
    };

}
