/*
 * Builds stack-trace elements that mark coroutine boundaries. Each one takes the file and line of
 * a throwable's top frame and places them under a class name made from the _COROUTINE tag.
 */
package debug;

import org.jetbrains.annotations.NotNull;

public final class CoroutineStackTrace {
    @NotNull
    private static final String COROUTINE_TAG = "_COROUTINE";

    private static final StackTraceElement buildStackTraceElement(Throwable throwable, String string) {
        // Element 0 is the frame where the throwable was created; an empty stack trace throws
        // ArrayIndexOutOfBoundsException here.
        StackTraceElement stackTraceElement = throwable.getStackTrace()[0];
        // For the tag ProbeOne this gives class _COROUTINE.ProbeOne with method _, keeping the
        // creating frame's file name and line number.
        return new StackTraceElement(COROUTINE_TAG + '.' + string, "_", stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
    }

    public static final StackTraceElement getCoroutineFrame(Throwable throwable, String string) {
        return CoroutineStackTrace.buildStackTraceElement(throwable, string);
    }

    @NotNull
    public static final String getCoroutineTag() {
        return COROUTINE_TAG;
    }
}
