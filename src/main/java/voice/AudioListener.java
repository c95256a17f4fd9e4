/*
 * Marker interface with no methods; implementing it adds no calls.
 */
package voice;

public interface AudioListener {
}
