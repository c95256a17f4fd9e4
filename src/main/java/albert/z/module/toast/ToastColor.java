/*
 * Enumerates three color values: Black, White and GRAY.
 */
package albert.z.module.toast;

public enum ToastColor {
    Black,
    White,
    GRAY;
    ToastColor(){}

}
