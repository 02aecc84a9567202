/*
 * Builds synthetic coroutine stack frames. Each method creates a fresh Exception so that its top
 * frame is that method, then tags the frame with the simple name of ProbeOne or ProbeTwo.
 */
package debug;

import org.jetbrains.annotations.NotNull;

public final class CoroutineFrameProbe {
    @NotNull
    public final StackTraceElement getFirstProbeFrame() {
        Exception exception = new Exception();
        return CoroutineStackTrace.getCoroutineFrame(exception, ProbeOne.class.getSimpleName());
    }

    @NotNull
    public final StackTraceElement getSecondProbeFrame() {
        Exception exception = new Exception();
        return CoroutineStackTrace.getCoroutineFrame(exception, ProbeTwo.class.getSimpleName());
    }
}
