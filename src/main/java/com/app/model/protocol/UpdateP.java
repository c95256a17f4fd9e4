/*
 * Update response, an empty BaseProtocol subtype.
 */
package com.app.model.protocol;

public class UpdateP extends BaseProtocol {
}
