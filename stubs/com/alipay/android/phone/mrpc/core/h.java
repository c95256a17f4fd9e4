// Stand-in for the Alipay mobile RPC SDK's default factory (h). Its device-fingerprint gateway is
// not reachable from here, so every call on a service it makes fails with an exception.
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

import java.lang.reflect.Proxy;

public class h implements w {
    private final Context context;

    public h(Context context) {
        this.context = context;
    }

    @Override
    public <T> T a(Class<T> service, aa options) {
        final String group = options == null ? null : options.group;
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            throw new IllegalStateException("rpc gateway unavailable: " + service.getSimpleName() + "." + method.getName() + " group=" + group);
        }));
    }
}
