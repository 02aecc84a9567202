// Stand-in for the Pangle SDK (com.bytedance.sdk) internals that the JS-bridge handlers in
// src/main/java/com/bytedance/sdk/openadsdk/h/a use: a bridge method with its arguments and result.
package com.bytedance.sdk.component.a;

public abstract class d_2<P, R> {
    private boolean finished;

    /** Runs the call with its arguments; the result goes to the call context. */
    protected abstract void a(P args, f_2 callback) throws Exception;

    /** Called when the call is dropped. */
    protected abstract void d();

    /** Ends the call without a result. */
    protected void c() {
        finished = true;
        d();
    }

    public boolean isFinished() {
        return finished;
    }

    /** Makes a new handler for each call of a registered name. */
    public interface b_2 {
        d_2 a();
    }
}
