/*
 * Gives both Callback methods empty bodies, so subclasses override only what they need.
 */
package app.html;

public abstract class DefaultCallback implements Callback {
	@Override
	public void onCallbackCode(int callbackCode) {
	}
	@Override
	public void onEvent(int eventCode) {
	}
}
