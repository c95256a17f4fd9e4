/*
 * Background shape choices for a guide; NOLIGHT is the only constant.
 */
package com.app.views.guideview;

public enum GuideShape {
    NOLIGHT
}
