// Stand-in for com.luck.picture.lib.entity.LocalMedia of PictureSelector 2.x (calls in the app are
// obfuscated; not used from a registry): one picked image or video.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String realPath;
    private String androidQToPath;
    private String compressPath;
    private String mimeType;
    private int width;
    private int height;

    public LocalMedia() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    /**
     * This stub has no setter for this field or for compressPath, so both getters always return
     * null. In PictureSelector they are filled when files are copied on Android Q and when
     * compression is on.
     */
    public String getAndroidQToPath() {
        return androidQToPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
