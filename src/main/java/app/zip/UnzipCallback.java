/*
 * Reports an unzip result: output path on success, message on failure.
 */
package app.zip;

public interface UnzipCallback {
    void onSuccess(String s);
    void onFailure(String err);
}
