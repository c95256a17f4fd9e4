/*
 * Declares an empty interface with no methods of its own.
 */
package app.player;

public interface Renderable {
}
