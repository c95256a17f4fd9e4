/*
 * Declares an empty public class with no members, fields or behaviour.
 */
package com.app.plugin;

public class PluginB {
}
