/*
 * A shared no-op Kotlin one-argument function for setting-item clicks, used as the dialog's
 * default callback.
 */
package com.module.lantaren.dialog.setting;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import settingmodel.SettingItem;

public final class ItemClickCallback extends Lambda implements Function1 {
   public static final ItemClickCallback INSTANCE = new ItemClickCallback();

   public ItemClickCallback() {
      super(1);
   }

   @Override
   public Object invoke(Object item) {
      // Casts the raw argument, so anything other than a SettingItem throws ClassCastException.
      this.onItemClick((SettingItem) item);
      return Unit.INSTANCE;
   }

   // Default callback: clicks are ignored until another one is set
   public final void onItemClick(SettingItem item) {
   }
}
