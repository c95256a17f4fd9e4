/*
 * View holder that looks up child views by id once, caches them, and offers chainable setters for
 * text, visibility, images, tags and click listeners. Every per-view helper goes through getView,
 * and most skip their work when the id is not found in the item view. Image helpers pass the found
 * ImageView to the holder's ImageLoader, using -1 as the default image where none is given. Most
 * click-listener helpers also call disableAccessibility on the target view.
 */
package app.chat.holder;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.views.LevelView;
import com.bee.beeprobe.BeeProbe;

import app.ui.ImageLoader;

import java.util.LinkedHashSet;

/**
 * ViewHolder that caches its child views by id.
 */

public class ItemHolder extends RecyclerView.ViewHolder {
    /**
     * Cache keyed by view id; only views that are found get stored, so an id absent from the
     * layout is searched for again on every call.
     */
    public final SparseArray<View> views = new SparseArray<>();
    /**
     * One loader per holder, shared by all the image helpers and exposed through getImageLoader.
     */
    public ImageLoader imageLoader = new ImageLoader(-1);
    // position this holder was last bound to
    public int position;

    public ItemHolder(View itemView) {
        super(itemView);
        new LinkedHashSet<>();
        new LinkedHashSet<>();
    }

    public void loadImageResource(int viewId, int resId) {
        ImageView imageView = getImageView(viewId);
        if (imageView == null) return;
        imageLoader.loadResource(resId, imageView);
    }


    /**
     * Unchecked cast through getView; if a non-ImageView has this id, the failure shows up at the
     * caller's assignment.
     */
    public ImageView getImageView(@IdRes int viewId) {
        return getView(viewId);
    }

    /**
     * Forwards -1 as the default resource to loadImageDefault.
     */
    public void loadImage(int viewId, String url) {
        loadImageDefault(viewId, url, -1);
    }

    /**
     * Null or empty text makes the view INVISIBLE, so it keeps its space and its old text;
     * otherwise the text is set and the view is shown.
     */
    public ItemHolder setTextOrHide(@IdRes int viewId, CharSequence value) {
        TextView view = getTextView(viewId);
        if (view != null) {

            if (TextUtils.isEmpty(value)) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setText(value);
                view.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }


    /**
     * The listener is set either way; the flag only decides whether disableAccessibility is also
     * called.
     */
    public ItemHolder setClickListenerWithAccessibility(@IdRes int viewId,
                                                        View.OnClickListener listener,
                                                        boolean enable) {
        View v = getView(viewId);
        if (v != null) {
            v.setOnClickListener(listener);
            if (enable) {
                BeeProbe.instance().disableAccessibility(v);
            }
        }
        return this;
    }

    public LevelView getLevelView(@IdRes int viewId) {
        // Throws ClassCastException if the id belongs to a view of another type.
        return (LevelView) getView(viewId);
    }

    public ItemHolder setTextColor(@IdRes int viewId, @ColorInt int color) {
        TextView view = getTextView(viewId);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    public TextView getTextView(@IdRes int viewId) {
        return (TextView) getView(viewId);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public ItemHolder setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        ImageView view = getImageView(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }

    /**
     * Hiding uses INVISIBLE, which keeps the layout space; setVisibleOrGone uses GONE instead.
     */
    public ItemHolder setVisible(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }


    public ItemHolder setText(@IdRes int viewId, String text) {
        TextView textView = getTextView(viewId);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    /**
     * Only null leaves the current text in place; an empty string still replaces it.
     */
    public ItemHolder setTextIfNotNull(@IdRes int viewId, CharSequence text) {
        TextView textView = getTextView(viewId);
        if (textView != null && text != null) {
            textView.setText(text);
        }
        return this;
    }


    public void loadImageUrl(int viewId, String url) {
        ImageView imageView = getImageView(viewId);
        if (imageView == null) return;
        imageLoader.loadUrl(url, imageView);
    }


    public void loadImageResourceById(int viewId, int id) {
        ImageView imageView = getImageView(viewId);
        if (imageView == null) return;
        imageLoader.loadResourceImage(id, imageView);
    }

    public ItemHolder setVisibleOrGone(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Does nothing and keeps no reference. onCreateViewHolder calls it once for each new holder,
     * so an override receives the owning adapter.
     */
    public ItemHolder bindAdapter(final BaseRecyclerAdapter adapter) {
        return this;
    }


    /**
     * Overwrites the item view's id with a fixed resource id and stores data as a tag under that
     * same key, so the listener can read it back with getTag(R.id.view_holder_item_view_id).
     */
    public ItemHolder setItemClickListener(View.OnClickListener listener, Object data) {
        itemView.setId(R.id.view_holder_item_view_id);
        itemView.setTag(R.id.view_holder_item_view_id, data);
        itemView.setOnClickListener(listener);
        BeeProbe.instance().disableAccessibility(this.itemView);
        return this;
    }


    public void loadImageWithOption(@IdRes int viewId, String url, int option) {
        ImageView imageView = getImageView(viewId);
        if (imageView == null) return;
        imageLoader.loadUrlWithOption(url, imageView, option);
    }


    public void loadImageDefault(int viewId, String url, int defaultResId) {
        ImageView imageView = getImageView(viewId);
        if (imageView == null) return;
        imageLoader.loadUrl(url, imageView, defaultResId);
    }


    public void loadImageWithPlaceholder(int viewId, String url, int placeholder) {
        loadImageDefault(viewId, url, placeholder);
    }

    public void loadImageInto(ImageView iv, String url) {
        loadImageInto(iv, url, -1);
    }

    public void loadImageInto(ImageView iv, String url, int placeHolder) {
        if (iv != null) {
            imageLoader.loadUrl(url, iv, placeHolder);
        }
    }


    /**
     * Checks the cache first, then searches itemView and caches a hit. The cast is unchecked, so a
     * wrong T surfaces as ClassCastException where the caller assigns the result.
     */
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (T) view;
    }


    /**
     * Null or empty text removes the view from layout with GONE; otherwise the text is set and the
     * view is shown.
     */
    public ItemHolder setTextOrGone(@IdRes int viewId, CharSequence value) {
        TextView view = getTextView(viewId);
        if (view != null) {
            if (TextUtils.isEmpty(value)) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(value);
                view.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }


    @Deprecated
    public ItemHolder setLongClickListener(@IdRes int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
        return this;
    }

    public ItemHolder setSelected(@IdRes int viewId, boolean selected) {
        View view = getView(viewId);
        if (view != null) {
            view.setSelected(selected);
        }
        return this;
    }

    /**
     * @see View#VISIBLE
     * @see View#INVISIBLE
     * @see View#GONE
     */
    public ItemHolder setVisibility(@IdRes int viewId, int visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible);
        }
        return this;
    }

    public ItemHolder setBackgroundResource2(@IdRes int viewId, @DrawableRes int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public ItemHolder setClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View v = getView(viewId);
        if (v != null) {
            v.setOnClickListener(listener);
            BeeProbe.instance().disableAccessibility(v);
        }
        return this;
    }

    /**
     * The tag key is viewId itself, so the listener can read the data back with
     * v.getTag(v.getId()).
     */
    public ItemHolder setClickListenerWithTag(@IdRes int viewId,
                                              View.OnClickListener listener,
                                              Object data) {
        View v = getView(viewId);
        if (v != null) {
            v.setTag(viewId, data);
            v.setOnClickListener(listener);
            BeeProbe.instance().disableAccessibility(v);
        }
        return this;
    }

    /**
     * Uses the same tag scheme as setClickListenerWithTag, without the disableAccessibility call.
     */
    public ItemHolder setLongClickListenerWithTag(@IdRes int viewId,
                                                  View.OnLongClickListener listener,
                                                  Object data) {
        View v = getView(viewId);
        if (v != null) {
            v.setTag(viewId, data);
            v.setOnLongClickListener(listener);
        }
        return this;
    }

    public void loadImageWithDefault(ImageView iv, String url, int defaultResId) {
        loadImageInto(iv, url, defaultResId);
    }

    /**
     * Behaves exactly like setTextOrGone: empty text removes the view from layout.
     */
    public ItemHolder setInfoText(@IdRes int viewId, String text) {
        return setTextOrGone(viewId, text);
    }
}
