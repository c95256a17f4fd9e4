/*
 * Defines a public class with no fields, methods or constructors.
 */
package app.callback;

public class ChannelEventRegistry {
}
