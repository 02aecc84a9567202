/*
 * Callback that receives a single string result through onResult.
 */
package app.callback;

public interface StringCallback {
    void onResult(String str);
}
