/*
 * BaseView type that ProxyCallbackAdapter returns as its error view.
 */
package proxy.callback;

import base.BaseView;

public interface ProxyCallback extends BaseView {
}
