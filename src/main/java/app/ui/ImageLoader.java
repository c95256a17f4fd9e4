/*
 * Wraps one app.api.ImageLoader picked from BaseApiProvider, plus a placeholder int. Its many
 * alias methods all lead into a handful of calls on that object: loadImage, loadImageWithOptions,
 * loadImageWithCallback, fetchBitmap, loadResourceImage and release. The no-argument constructor
 * takes the default API with placeholder -1. The int constructor uses its argument both to pick
 * the API by index and as the placeholder. Overloads without a placeholder argument pass the
 * stored field; those with one pass their argument instead.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;
import com.makeramen.roundedimageview.RoundedImageView;

import app.api.BaseApiProvider;

public class ImageLoader {
    public final app.api.ImageLoader imageLoader;
    public final int placeholder;

    public ImageLoader() {
        this.imageLoader = BaseApiProvider.getDefaultApi();
        this.placeholder = -1;
    }

    public ImageLoader(int placeholder) {
        // The same value serves as the provider index here and as the placeholder in every call
        // that uses the field.
        this.imageLoader = BaseApiProvider.getProfileApiByIndex(placeholder);
        this.placeholder = placeholder;
    }

    public void load(String url, ImageView imageView) {
        imageLoader.loadImage(url, imageView, placeholder);
    }

    public void load(String url, ImageView imageView, RequestDataCallback<Boolean> callback) {
        // Every callback-taking load and displayImage overload ends here, and the three boolean
        // options are fixed for all of those callers.
        imageLoader.loadImageWithOptions(url, imageView, placeholder, true, true, false, callback);
    }

    public void displayImage(String url, ImageView imageView) {
        load(url, imageView);
    }

    /**
     * The argument, not the field, reaches the wrapped loader. Every alias below that takes an int
     * placeholder ends in this method, through chains such as load to display to displayImage.
     */
    public void displayImage(String url, ImageView imageView, int placeholder) {
        imageLoader.loadImage(url, imageView, placeholder);
    }

    public void displayImage(String url, ImageView imageView, RequestDataCallback<Boolean> callback) {
        load(url, imageView, callback);
    }

    public void load(String url, ImageView imageView, int placeholder) {
        display(url, imageView, placeholder);
    }

    public void display(String url, ImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    public void loadImage(String url, ImageView imageView) {
        load(url, imageView);
    }

    public void loadImage(String url, ImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    public void loadUrl(String url, ImageView imageView) {
        load(url, imageView);
    }

    public void loadUrl(String url, ImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    public void loadWithPlaceholder(String url, ImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    public void loadWithDefault(String url, RoundedImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    public void loadImageWithDefault(String url, ImageView imageView, int placeholder) {
        loadWithPlaceholder(url, imageView, placeholder);
    }

    public void loadAvatar(String url, ImageView imageView) {
        load(url, imageView);
    }

    public void loadAvatar(String url, ImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    public void loadUrlWithOption(String url, ImageView imageView, int radius) {
        // Passes radius in the slot where the other calls pass a placeholder, with no callback, so
        // the placeholder field plays no part here.
        imageLoader.loadImageWithCallback(url, imageView, radius, null);
    }

    public void loadBitmapDirect(String url, RequestDataCallback<Bitmap> callback) {
        loadBitmap(url, callback);
    }

    public void loadBitmap(String url, RequestDataCallback<Bitmap> callback) {
        // The false option is fixed for every bitmap fetch, and the bitmap arrives only through
        // the callback.
        imageLoader.fetchBitmap(url, false, callback);
    }

    public void loadResource(int resId, ImageView imageView) {
        imageLoader.loadResourceImage(resId, imageView, 0);
    }

    public void loadResourceImage(int resId, ImageView imageView) {
        loadResource(resId, imageView);
    }

    public void displayImageResource(int resId, ImageView imageView) {
        loadResource(resId, imageView);
    }

    public void showAnimation(int resId, ImageView imageView) {
        // Differs from loadResource only in the last argument, 1 instead of 0.
        imageLoader.loadResourceImage(resId, imageView, 1);
    }

    public void clearCache() {
        imageLoader.release();
    }
}
