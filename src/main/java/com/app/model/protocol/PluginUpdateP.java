/*
 * Plugin update response, an empty BaseProtocol subtype.
 */
package com.app.model.protocol;

public class PluginUpdateP extends BaseProtocol {
}
