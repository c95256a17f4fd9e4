/*
 * Holds ordinal-indexed tables for the ToastColor and ToastPosition enums, filled once in the
 * static initializer. The listed constants map to 1, 2 or 3 in order, and any other constant of
 * either enum maps to 0.
 */
package app.toast;

import albert.z.module.toast.ToastColor;
import albert.z.module.toast.ToastPosition;

public final class ToastEnumMappings {
    public static final int[] $SwitchMap$albert$z$module$toast$ToastColor = new int[ToastColor.values().length];
    public static final int[] $SwitchMap$albert$z$module$toast$ToastPosition;

    static {
        $SwitchMap$albert$z$module$toast$ToastColor[ToastColor.Black.ordinal()] = 1;
        $SwitchMap$albert$z$module$toast$ToastColor[ToastColor.White.ordinal()] = 2;
        $SwitchMap$albert$z$module$toast$ToastColor[ToastColor.GRAY.ordinal()] = 3;
        $SwitchMap$albert$z$module$toast$ToastPosition = new int[ToastPosition.values().length];
        $SwitchMap$albert$z$module$toast$ToastPosition[ToastPosition.BOTTOM.ordinal()] = 1;
        $SwitchMap$albert$z$module$toast$ToastPosition[ToastPosition.CENTER.ordinal()] = 2;
        $SwitchMap$albert$z$module$toast$ToastPosition[ToastPosition.TOP.ordinal()] = 3;
    }
}
