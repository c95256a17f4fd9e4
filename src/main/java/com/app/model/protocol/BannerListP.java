/*
 * Read-only banner list; getBanners returns null when no list was set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Banner;

import java.util.List;

public class BannerListP extends BaseProtocol {
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }
}
