package com.app.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

/**
 * An address picker over the server's hometown options: a JSON array of provinces, each with its
 * cities and their counties.
 */
public class KiwiAddressPicker extends AddressPicker {

    public KiwiAddressPicker(Activity activity, String hometown) {
        super(activity, parse(hometown));
    }

    private static List<Province> parse(String hometown) {
        if (TextUtils.isEmpty(hometown)) {
            return new ArrayList<>();
        }
        try {
            return JSON.parseArray(hometown, Province.class);
        } catch (Exception e) {
            MLog.e("KiwiAddressPicker", "" + e);
            return new ArrayList<>();
        }
    }
}
