/*
 * Defines a public class that declares no fields or methods.
 */
package app.callback;

public class ChannelEventAdapter {
}
