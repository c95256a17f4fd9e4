/*
 * Plain mutable options: priority, an active flag defaulting true, and enabled.
 */
package app.engine;

public class RelayOptions {
    public int priority;
    public boolean active = true;
    public boolean enabled;
}
