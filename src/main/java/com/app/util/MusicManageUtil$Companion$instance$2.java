package com.app.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory the lazy singleton calls once. It passes null as the ignored constructor marker.
 */
final class MusicManageUtil$Companion$instance$2 extends Lambda<MusicManageUtil> implements Function0<MusicManageUtil> {
   public static final MusicManageUtil$Companion$instance$2 INSTANCE = new MusicManageUtil$Companion$instance$2();

   public MusicManageUtil$Companion$instance$2() {
      super(0);
   }

   @Override
   public final MusicManageUtil invoke() {
      return new MusicManageUtil(null);
   }
}
