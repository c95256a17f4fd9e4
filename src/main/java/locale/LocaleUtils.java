/*
 * Compares, stores and applies the app's UI locale. saveLocale writes the choice to KeyValueStore
 * under KEY_LOCALE, either as a follow-system marker or as language and country joined by '$', and
 * then calls applyLocale. applyLocale pushes the locale into the context's resources only when it
 * differs from the current one. setLocaleById picks a locale by index, or for a negative id just
 * reapplies the configuration already in place.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import storage.KeyValueStore;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class LocaleUtils {
    /**
     * Null-tolerant character comparison: the same reference gives true, a single null gives
     * false, two Strings use equals, and other CharSequences are compared char by char. For "ab"
     * against a StringBuilder holding "ab", the lengths match and the loop passes i=0 and i=1.
     * Reaching i=2 leaves the labeled block and returns true, while a mismatch breaks only the
     * while and falls through to return false.
     */
    public static boolean isEqual(CharSequence first, CharSequence second) {
        int i;
        if (first == second) {
            return true;
        } else if (first != null && second != null) {
            charsMatch:
            {
                int length;
                if ((length = first.length()) == second.length()) {
                    if (first instanceof String && second instanceof String) {
                        return first.equals(second);
                    }

                    i = 0;

                    while (true) {
                        if (i >= length) {
                            break charsMatch;
                        }

                        if (first.charAt(i) != second.charAt(i)) {
                            break;
                        }

                        ++i;
                    }
                }

                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    public static void setLocale(@NonNull Context context, @NonNull Locale locale) {
        saveLocale(context, locale, false);
    }

    /**
     * Even when followSystem is true, the passed locale is still applied right away; only the
     * stored value differs. For Locale("zh","CN") the stored value is "zh$CN".
     */
    public static void saveLocale(@NonNull Context context, @NonNull Locale locale, boolean followSystem) {
        if (followSystem) {
            KeyValueStore.getInstance().putString("KEY_LOCALE", "VALUE_FOLLOW_SYSTEM");
        } else {
            String language = locale.getLanguage();
            String country = locale.getCountry();
            KeyValueStore.getInstance().putString("KEY_LOCALE", language + "$" + country);
        }

        applyLocale(context, locale);
    }

    public static void refreshConfiguration(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(configuration.locale);
            context.createConfigurationContext(configuration);
        }

        resources.updateConfiguration(configuration, displayMetrics);
    }

    public static void setLocaleById(Context context,int id){
        final WeakReference<Context> mInnerContext = new WeakReference<Context>(context);
        // A negative id stores nothing and only refreshes the current configuration.
        if(id>=0){
            setLocale(mInnerContext.get(), LocaleOptions.getLocale(id));
        }else{
            refreshConfiguration(mInnerContext.get());
        }
    }

    public static void applyLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale current = configuration.locale;
        // Updates only when the language or country changed. For example, en_US to en_GB differs
        // by country and is applied, while the same locale skips the resource update.
        if (!isEqual(current.getLanguage(), locale.getLanguage()) || !isEqual(current.getCountry(), locale.getCountry())) {
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
                context.createConfigurationContext(configuration);
            } else {
                configuration.locale = locale;
            }

            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

}
