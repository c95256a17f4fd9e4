/*
 * Mutable holder pairing an integer code with an arbitrary payload object.
 */
package app.engine;

public class EventData {
    public int code;
    public Object payload;

    public EventData() {

    }
}
