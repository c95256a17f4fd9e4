package locale;

import java.util.Locale;

public class LocaleOptions {
    public static final Locale[] LOCALES = {Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH};

    /**
     * An id outside the list gives the system default locale.
     */
    public static Locale getLocale(int id) {
        if (id >= 0 && id < LOCALES.length) {
            return LOCALES[id];
        }
        return Locale.getDefault();
    }
}
