package app.drawable;

import NA245.CF9_2;

import PU225.Zr17_2;
import PU225.fr21_2;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Base class for resources that wrap an existing {@link Drawable}.
 * @param <T> Drawable type most often {@link Drawable}.
 */
public abstract class DrawableResourceBase<T extends Drawable> implements fr21_2<T>,
        Zr17_2 {
  public final T drawable;

  public DrawableResourceBase(T drawable) {
    this.drawable = CF9_2.jk3(drawable);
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
    } else if (drawable instanceof Fe236.dN1_2) {
      ((Fe236.dN1_2) drawable).eB4().prepareToDraw();
    }
  }
}
