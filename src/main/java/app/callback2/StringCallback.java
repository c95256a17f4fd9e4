/*
 * Single-method callback that receives a String result.
 */
package app.callback2;

public interface StringCallback {
    void onResult(String content);
}
