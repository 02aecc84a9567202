/*
 * Immutable error value pairing an integer code with a non-null message, created mostly through
 * static factories that each fix one code: 0 unknown, 1 no network, 2 parse error, 3 timeout, 4
 * auth failure, 5 server error, 6 canceled, 7 retry later. ofException folds a throwable's class
 * and message into the text and files it under the unknown code.
 */
package result.codes;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 错误信息
 */
public class ErrorInfo {

    public static final ErrorInfo NO_NETWORK = new ErrorInfo(1, "No internet connection");

    public static ErrorInfo ofCanceled(@NonNull String msg) {
        return new ErrorInfo(6, msg);
    }

    public static ErrorInfo ofAuthFailure(@NonNull String msg) {
        return new ErrorInfo(4, msg);
    }

    public static ErrorInfo ofParseError(@NonNull String msg) {
        return new ErrorInfo(2, msg);
    }

    public static ErrorInfo ofUnknown(@NonNull String msg) {
        return new ErrorInfo(0, msg);
    }

    /**
     * Example: msg "load" with an IOException whose message is "boom" gives "load -
     * java.io.IOException: boom" under code 0; an empty or null exception message drops the ":
     * ..." part, and any failure while building leaves msg as passed.
     */
    public static ErrorInfo ofException(@NonNull String msg, @Nullable Throwable err) {
        if (null != err) {
            try {
                StringBuilder sb = new StringBuilder(msg);
                String errMessage = err.getMessage();

                msg = sb.append(" - ")
                        .append(err.getClass().getName())
                        .append(TextUtils.isEmpty(errMessage) ? "" : ": " + errMessage).toString();
            } catch (Throwable ignore) {
            }
        }
        return ofUnknown(msg);
    }

    public static ErrorInfo ofTimeout(@NonNull String msg) {
        return new ErrorInfo(3, msg);
    }

    public static ErrorInfo ofRetryLater(@NonNull String msg) {
        return new ErrorInfo(7, msg);
    }

    public static ErrorInfo ofServerError(@NonNull String msg) {
        return new ErrorInfo(5, msg);
    }

    public final int code;
    @NonNull
    public final String message;

    public ErrorInfo(int code, @NonNull String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    @NonNull
    public String toString() {
        // Renders as code in parentheses then message, e.g. code 3 with "timed out" gives "(3)
        // timed out".
        return String.format("(%s) %s", this.code, this.message);
    }
}
