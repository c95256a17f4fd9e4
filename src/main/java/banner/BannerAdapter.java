package banner;

import com.app.model.protocol.bean.Banner;

import java.util.List;

/**
 * The family page fragment's name for the image banner adapter.
 */
public class BannerAdapter extends ImageBannerAdapter {

    public BannerAdapter(List<Banner> banners) {
        super(banners);
    }

    public void updateData(List<Banner> banners) {
        setBanners(banners);
    }
}
