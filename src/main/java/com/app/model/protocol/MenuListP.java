/*
 * Menu list response that adds nothing to BaseProtocol.
 */
package com.app.model.protocol;

public class MenuListP extends BaseProtocol {
}
