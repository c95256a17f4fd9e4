package com.qq.e.comm.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks by reflection whether a class declares a given method, caching the results.
 */
public class a {

  public static final Map<String, Boolean> Uv0 = new HashMap<String, Boolean>();

  /**
   * Returns whether the class itself declares the method with the given parameter types.
   */
  public static boolean Uv0(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
    // cache key: className#methodName_param1_param2...
    String key = clazz == null ? "" : new StringBuilder().append(clazz.getName()).append("#")
        .append(methodName).toString();

    if (clazz != null) {
      for (Class<?> cls : parameterTypes) {
        key = new StringBuilder().append(key).append("_").append(cls.getName()).toString();
      }
    }

    Boolean ret = Uv0.get(key);
    if (ret == null) {
      try {
        // Only methods declared on this exact class count; one inherited from a superclass gives
        // false.
        clazz.getDeclaredMethod(methodName, parameterTypes);
        ret = true;
        Uv0.put(key, ret);
      } catch (NoSuchMethodException e) {
        ret = false;
        // Misses are cached too, so each key is looked up by reflection once.
        Uv0.put(key, ret);
      }
    }

    return Boolean.TRUE.equals(ret);
  }

  public static boolean a(Object obj) {
    if (obj == null) {
      return false;
    }

    // With no parameter types, only a no-argument onRenderFail matches.
    return Uv0(obj.getClass(), "onRenderFail");
  }

  public static boolean b(Object obj) {
    if (obj == null) {
      return false;
    }

    return Uv0(obj.getClass(), "onRenderSuccess");
  }
}
