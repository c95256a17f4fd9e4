/*
 * Receives integer codes: one kind for callback results, one for events.
 */
package app.html;

public interface Callback {
	void onCallbackCode(int callbackCode);

	void onEvent(int eventCode);
}
