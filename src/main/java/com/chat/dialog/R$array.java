/*
 * One int constant, array_takepic, with value 2130903042 (0x7F030002).
 */
package com.chat.dialog;

public final class R$array {
  public static final int array_takepic = 2130903042;
  
  private R$array() {}
}
