/*
 * Response type that adds no fields or methods to BaseProtocol.
 */
package com.app.model.protocol;

public class ClientThemesP extends BaseProtocol {
}
