// Stand-in for the Alipay mobile RPC SDK's call options (aa): a(String) sets the gateway group.
package com.alipay.android.phone.mrpc.core;

public class aa {
    String group;

    public void a(String group) {
        this.group = group;
    }
}
