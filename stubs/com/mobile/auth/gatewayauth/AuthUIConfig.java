// Stand-in for the carrier one-tap login SDK's page look (not served): it keeps the values set.
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {

    public final Map<String, Object> values;

    AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        /**
         * Each setter only records its value under a key in this stub, and nothing reads the map.
         * The carrier login SDK lays out its login page from these values.
         */
        private Builder set(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setNumberColor(int color) {
            return set("numberColor", color);
        }

        public Builder setNumFieldOffsetY_B(int offset) {
            return set("numFieldOffsetY_B", offset);
        }

        public Builder setLogBtnOffsetY_B(int offset) {
            return set("logBtnOffsetY_B", offset);
        }

        public Builder setLogBtnHeight(int height) {
            return set("logBtnHeight", height);
        }

        public Builder setLogBtnBackgroundPath(String path) {
            return set("logBtnBackgroundPath", path);
        }

        public Builder setPrivacyTextSize(int size) {
            return set("privacyTextSize", size);
        }

        public Builder setUncheckedImgPath(String path) {
            return set("uncheckedImgPath", path);
        }

        public Builder setCheckedImgPath(String path) {
            return set("checkedImgPath", path);
        }

        public Builder setLogoImgPath(String path) {
            return set("logoImgPath", path);
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return set("checkboxHidden", hidden);
        }

        public Builder setPrivacyState(boolean checked) {
            return set("privacyState", checked);
        }

        public Builder setPrivacyOffsetY_B(int offset) {
            return set("privacyOffsetY_B", offset);
        }

        public Builder setCheckBoxWidth(int width) {
            return set("checkBoxWidth", width);
        }

        public Builder setCheckBoxHeight(int height) {
            return set("checkBoxHeight", height);
        }

        public Builder setPageBackgroundPath(String path) {
            return set("pageBackgroundPath", path);
        }

        public Builder setAppPrivacyColor(int normal, int link) {
            set("appPrivacyColor", normal);
            return set("appPrivacyLinkColor", link);
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }
    }
}
