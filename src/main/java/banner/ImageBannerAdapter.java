/*
 * Fills carousel pages from Banner items through the library's image adapter, each page showing
 * the image at its Banner's image url.
 */
package banner;

import com.app.model.protocol.bean.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

import app.ui.ImageLoader;

/**
 * Banner pages, one image each, from the banners' image urls.
 */
public class ImageBannerAdapter extends BannerImageAdapter<Banner> {

    public ImageLoader imageLoader = new ImageLoader(-1);

    public ImageBannerAdapter(List<Banner> banners) {
        super(banners);
    }

    /**
     * Replaces the pages through the base adapter's setDatas.
     */
    public void setBanners(List<Banner> banners) {
        setDatas(banners);
    }

    @Override
    public void onBindView(BannerImageHolder holder, Banner data, int position, int size) {
        // Only the item's image url is used; position and size play no part.
        imageLoader.displayImage(data.getImage_url(), holder.imageView);
    }
}
