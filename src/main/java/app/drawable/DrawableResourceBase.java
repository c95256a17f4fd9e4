package app.drawable;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Base class for resources that wrap an existing {@link Drawable}.
 * @param <T> Drawable type most often {@link Drawable}.
 */
public abstract class DrawableResourceBase<T extends Drawable> implements Resource<T>,
        Initializable {
  public final T drawable;

  public DrawableResourceBase(T drawable) {
    this.drawable = Preconditions.checkNotNull(drawable);
  }

  @NonNull
  @Override
  public final T get() {
    // Drawables with a ConstantState get a fresh instance on each call, so callers don't share
    // bounds or alpha. Others return the one wrapped instance.
    final Drawable.ConstantState constantState = drawable.getConstantState();
    //noinspection unchecked
    return (constantState == null) ? drawable : (T) constantState.newDrawable();
  }

  /**
   * Only the two listed types are prepared. For any other drawable this does nothing.
   */
  @Override
  public void initialize() {
    // Give Bitmap drawables an initial push.
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof GifDrawable) {
      ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
    }
  }
}
