/*
 * A one-value enumeration; PRELOAD is its only constant.
 */
package com.app.util;

public enum SceneFromConst {
    PRELOAD
}
