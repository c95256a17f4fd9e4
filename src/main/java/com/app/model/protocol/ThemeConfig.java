/*
 * Empty class with no fields or methods; unlike its neighbours, it does not extend BaseProtocol.
 */
package com.app.model.protocol;

public class ThemeConfig {
}
