/*
 * Resolves child views of the item view by id, caching each one found so later lookups skip
 * findViewById. Each setter fetches its view through getViewOrNull, does nothing when the id is
 * absent, and returns the holder so calls can be chained. getView is the strict form that throws
 * instead of returning null.
 */
package albert.z.module.recyclerview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

@Keep
public class ZViewHolder extends RecyclerView.ViewHolder{
    /**
     * Cache keyed by view id. It holds only views actually found, and they stay valid because a
     * holder keeps the same itemView for its lifetime.
     */
    private final SparseArray<View> views=new SparseArray<>();
    public ZViewHolder( View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view,"view");
    }
    /**
     * Use this when the layout must contain the view. A missing id fails fast with
     * IllegalStateException naming the id, instead of a later NullPointerException.
     */
    public <T extends View>T getView(@IdRes int id){
        T viewOrNull = getViewOrNull(id);
        if (viewOrNull==null){
            throw new IllegalStateException("No view found with id "+id);
        }
        return viewOrNull;
    }
    // Looks the view up once and caches it by id
    public <T extends View> T getViewOrNull( @IdRes int id){
        View[] of=new View[]{views.get(id)};
        if (of[0]==null){
            of[0] =itemView.findViewById(id);
            // Misses are not cached, so an absent id repeats the findViewById search on every
            // call.
            if (of[0]!=null){
                views.put(id,of[0]);
            }
        }
        // The cast to T is unchecked. A view of the wrong type surfaces as a ClassCastException in
        // the caller's assignment, not here.
        return of[0] instanceof View? (T) of[0]:null;
    }
    /**
     * Uses GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
     */
    public ZViewHolder hide(@IdRes int id){
        setShowHide(id, false);
        return this;
    }
    public ZViewHolder setBackgroundColor(@IdRes int id, @ColorInt int color){
        View viewOrNull = getViewOrNull(id);
        if (viewOrNull!=null) {
            viewOrNull.setBackgroundColor(color);
        }
        return this;
    }
    public ZViewHolder setBackgroundResource(@IdRes int id,@DrawableRes int resid){
        View viewOrNull = getViewOrNull(id);
        if (viewOrNull!=null){
            viewOrNull.setBackgroundResource(resid);
        }
        return this;
    }
    public ZViewHolder setEnabled(@IdRes int id,boolean enable){
        View viewOrNull = getViewOrNull(id);
        if (viewOrNull!=null){
            viewOrNull.setEnabled(enable);
        }
        return this;
    }
    /**
     * The id must refer to an ImageView or subclass, or the assignment from getViewOrNull throws
     * ClassCastException.
     */
    public ZViewHolder setImageBitmap(@IdRes int id, Bitmap bitmap){
        ImageView viewOrNull = getViewOrNull(id);
        if (viewOrNull!=null){
            viewOrNull.setImageBitmap(bitmap);
        }
        return this;
    }
    public ZViewHolder setImageDrawable(@IdRes int id, Drawable drawable){
        ImageView viewOrNull = getViewOrNull(id);
        if (viewOrNull!=null){
            viewOrNull.setImageDrawable(drawable);
        }
        return this;
    }
    public ZViewHolder setImageResource(@IdRes int id,@DrawableRes int resid){
        ImageView viewOrNull = getViewOrNull(id);
        if (viewOrNull!=null){
            viewOrNull.setImageResource(resid);
        }
        return this;
    }
    public ZViewHolder setSelect(@IdRes int id,boolean select){
        View viewOrNull = getViewOrNull(id);
        if (viewOrNull!=null){
            viewOrNull.setSelected(select);
        }
        return this;
    }
    /**
     * true maps to VISIBLE and false to GONE. INVISIBLE is reachable only through setVisible.
     */
    public ZViewHolder setShowHide(@IdRes int id,boolean show){
        return setVisible(id,show?View.VISIBLE:View.GONE);
    }
    /**
     * The id must refer to a TextView or subclass, as in the other text setters.
     */
    public ZViewHolder setText(@IdRes int id, CharSequence text){
        TextView viewOrNull =  getViewOrNull(id);
        if (viewOrNull!=null){
            viewOrNull.setText(text);
        }
        return this;
    }
    /**
     * The int is a string resource id, so setText(id, 5) looks up resource 5 rather than showing
     * "5".
     */
    public ZViewHolder setText(@IdRes int id,@StringRes int resid){
        TextView viewOrNull = getViewOrNull(id);
        if (viewOrNull!=null){
            viewOrNull.setText(resid);
        }
        return this;
    }
    /**
     * color is a packed ARGB value, for example 0xFFFF0000 for opaque red, not a resource id.
     */
    public ZViewHolder setTextColor(@IdRes int id,@ColorInt int color){
        TextView viewOrNull = getViewOrNull(id);
        if (viewOrNull!=null){
            viewOrNull.setTextColor(color);
        }
        return this;
    }
    /**
     * resid is resolved through the item view's context, so the color follows that context's
     * resources and configuration.
     */
    public ZViewHolder setTextColorRes(@IdRes int id,@ColorRes int resid){
        TextView viewOrNull = getViewOrNull(id);
        if (viewOrNull!=null){
            View itemView1 = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView1,"itemView");
            viewOrNull.setTextColor(ContextCompat.getColor(itemView1.getContext(),resid));
        }
        return this;
    }
    /**
     * visible is expected to be View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public ZViewHolder setVisible(@IdRes int id,int visible){
        View viewOrNull = getViewOrNull(id);
        if (viewOrNull!=null){
            viewOrNull.setVisibility(visible);
        }
        return this;
    }
    public ZViewHolder show(@IdRes int id){
        setShowHide(id,true);
        return this;
    }
}
