/*
 * Starts Kotlin coroutines, or resumes a ready continuation, by wrapping them with the dispatcher
 * interceptor and resuming them with a successful Unit result through DispatchHelper's cancellable
 * resume. Every entry point uses the same guard: any throwable raised while creating, intercepting
 * or dispatching is first delivered to the given completion as a failed Result and then rethrown
 * to the caller.
 */
package app.coroutine;

import e3.FailureHelper;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.InternalCoroutinesApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import w5.DispatchHelper;

/**
 * Starts coroutines and continuations through cancellable dispatch.
 * A failure while starting is passed to the completion and then rethrown.
 */
public final class StartKt {
    /**
     * continuation is resumed as it is and no new coroutine is built; fatalCompletion receives
     * only a failure, if starting throws, and never the normal result.
     */
    public static final void startContinuationCancellable(@NotNull Continuation<? super Unit> continuation,
            @NotNull Continuation<?> fatalCompletion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            // A successful Result holding Unit is the start signal; the $default form is called
            // with null in place of an onCancellation handler.
            DispatchHelper.resumeCancellableWith$default(intercepted, Result.constructor_impl(Unit.INSTANCE), null, 2, null);
        } catch (Throwable e) {
            resumeWithStackTrace(fatalCompletion, e);
        }
    }

    /** Default-argument form: bit 4 of {@code mask} means no {@code onCancellation} was given. */
    public static void startCoroutineCancellable$default(Function2 function, Object receiver, Continuation completion,
            Function1 onCancellation, int mask, Object marker) {
        // Example: mask 6 gives 6 & 4 = 4, so null replaces onCancellation; mask 2 gives 0 and the
        // passed handler is kept. marker is not read.
        startCoroutineCancellable(function, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    // Resumes the completion with the failure, then rethrows it.
    private static final void resumeWithStackTrace(Continuation<?> completion, Throwable e) {
        // The completion is resumed before the throw, so whatever awaits it sees the failure even
        // though the caller also gets the exception.
        completion.resumeWith(Result.constructor_impl(FailureHelper.createFailure(e)));
        // sneakyThrow never returns; the leading throw only lets Java see that this path ends
        // here.
        throw StartKt.<RuntimeException>sneakyThrow(e);
    }

    public static final <R, T> void startCoroutineCancellable(
            @NotNull Function2<? super R, ? super Continuation<? super T>, ? extends Object> function,
            R receiver, @NotNull Continuation<? super T> completion,
            @Nullable Function1<? super Throwable, Unit> onCancellation) {
        try {
            // createCoroutineUnintercepted builds the coroutine without running it; intercepted
            // then wraps it with the dispatcher from completion's context, so the body runs where
            // that dispatcher schedules it.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function,
                    receiver, completion));
            // onCancellation is passed through as given, null included.
            DispatchHelper.resumeCancellableWith(intercepted, Result.constructor_impl(Unit.INSTANCE), onCancellation);
        } catch (Throwable e) {
            resumeWithStackTrace(completion, e);
        }
    }

    @InternalCoroutinesApi
    public static final <T> void startCoroutineCancellableWithoutReceiver(
            @NotNull Function1<? super Continuation<? super T>, ? extends Object> function,
            @NotNull Continuation<? super T> completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function,
                    completion));
            DispatchHelper.resumeCancellableWith$default(intercepted, Result.constructor_impl(Unit.INSTANCE), null, 2, null);
        } catch (Throwable e) {
            resumeWithStackTrace(completion, e);
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked at run time, so checked exceptions pass through
        // without a throws clause.
        throw (T) thrown;
    }
}
