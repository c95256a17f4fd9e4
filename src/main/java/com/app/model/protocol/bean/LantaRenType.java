/*
 * Describes one room type with its content text and a list of selectable modes, each a
 * LantaRenMode holding a mode key and a title. LantaRenPrepare.isSupportAuction walks these modes
 * and calls isAuction on each.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LantaRenType {

    private String content;
    private List<LantaRenMode> modes;
    private String type;

    public String getContent() {
        return this.content;
    }

    public List<LantaRenMode> getModes() {
        return this.modes;
    }

    public String getType() {
        return this.type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setModes(List<LantaRenMode> modes) {
        this.modes = modes;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Non-static inner class, so every instance holds a reference to an enclosing LantaRenType.
     */
    public class LantaRenMode {

        private String mode;
        private String title;

        public String getMode() {
            return this.mode;
        }

        public String getTitle() {
            return this.title;
        }

        @JSONField(serialize = false)
        public boolean isAuction() {
            // TextUtils.equals treats two nulls as equal and a single null as unequal, so a mode
            // that was never set returns false; the match is case-sensitive, so "Auction" gives
            // false.
            return TextUtils.equals(this.mode, "auction");
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }
}
