/*
 * Empty interface; implementers take on no methods at all.
 */
package voice;

public interface UserInfoHolder {
}
