package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

/** Helper class for loading drawables. */
public final class DrawableLoader {

  /** AppCompat is used until its classes turn out to be missing. */
  public static volatile boolean appCompatEnabled = true;

  /**
   * Loads a drawable from {@code drawableResourceContext}. It loads with {@link AppCompatResources}
   * if possible and falls back to {@link ResourcesCompat} otherwise.
   *
   * @param ownerContext Context of the calling application, compared by package name.
   * @param drawableResourceContext Context on which you load the drawable.
   * @param id Resource ID of desired drawable
   * @param theme Optional theme to load style attributes
   * @return Drawable requested
   */
  public static Drawable loadDrawableFromContexts(
      Context ownerContext,
      Context drawableResourceContext,
      @DrawableRes int id,
      @Nullable Resources.Theme theme) {

    // Order of attempts: AppCompat first, then ContextCompat for another package's
    // IllegalStateException, then ResourcesCompat.
    try {
      // Once a NoClassDefFoundError clears this flag, every later call in the process skips
      // AppCompat. The field is volatile, so the change is seen on all threads.
      if (appCompatEnabled) {
        return loadAppCompatDrawable(drawableResourceContext, id, theme);
      }
    } catch (NoClassDefFoundError e) {
      // AppCompat not referenced, continue to other versions below.
      appCompatEnabled = false;
    } catch (IllegalStateException e) {
      // Rethrow for the own package; for another package fall back to ContextCompat.
      if (ownerContext.getPackageName().equals(drawableResourceContext.getPackageName())) {
        // In the caller's own package the IllegalStateException is propagated rather than hidden.
        throw e;
      }
      // This path passes no theme, so any theme the caller gave is not used here.
      return ContextCompat.getDrawable(drawableResourceContext, id);
    } catch (Resources.NotFoundException e) {
      // Try Legacy method below.
    }

    // Reached when AppCompat is disabled or missing, or throws NotFoundException. A null theme
    // falls back to the resource context's own theme.
    Resources.Theme defaultTheme = (theme == null) ? drawableResourceContext.getTheme() : theme;
    return loadLegacyDrawable(drawableResourceContext, id, defaultTheme);
  }

  /**
   * Loads a drawable using {@link DrawableLoader#loadDrawableFromContexts} with the same context
   * for both context parameters.
   *
   * @param context Context on which you load the drawable.
   * @param id Resource ID of desired drawable
   * @param theme Optional theme to load style attributes
   * @return Drawable requested
   */
  public static Drawable loadDrawable(
      Context context, @DrawableRes int id, @Nullable Resources.Theme theme) {
    return loadDrawableFromContexts(context, context,
        id, theme);
  }

  /**
   * Loads a drawable without a theme.
   * See the parameters for {@link DrawableLoader#loadDrawableFromContexts}.
   */
  public static Drawable loadDrawableForContext(
      Context ownerContext, Context drawableResourceContext, @DrawableRes int id) {
    return loadDrawableFromContexts(ownerContext, drawableResourceContext, id, null);
  }

  /** Loads drawable with {@link AppCompatResources}.
   * See the parameters for {@link DrawableLoader#loadDrawable}.
   */
  public static Drawable loadAppCompatDrawable(
      Context resourceContext, @DrawableRes int id, @Nullable Resources.Theme theme) {
    if (theme != null) {
      // The wrapper makes AppCompat resolve theme attributes against the given theme instead of
      // the context's own.
      resourceContext = new ContextThemeWrapper(resourceContext, theme);
    }
    return AppCompatResources.getDrawable(resourceContext, id);
  }

  /** Loads drawables with {@link ResourcesCompat}.
   * See the parameters for {@link DrawableLoader#loadDrawable}.
   */
  public static Drawable loadLegacyDrawable(
      Context resourceContext, @DrawableRes int id, @Nullable Resources.Theme theme) {
    return ResourcesCompat.getDrawable(resourceContext.getResources(), id, theme);
  }
}
