/*
 * Holds the single array resource identifier, entry 2 of type 0x03.
 */
package com.peltelor.dynamic;

public final class R$array
{

    public static final int array_takepic = 0x7f030002;

    private R$array()
    {
    }
}
