// Stand-in for the Alipay mobile RPC SDK's service factory (w): a(Class, aa) gives a proxy of the
// RPC interface.
package com.alipay.android.phone.mrpc.core;

public interface w {
    <T> T a(Class<T> service, aa options);
}
