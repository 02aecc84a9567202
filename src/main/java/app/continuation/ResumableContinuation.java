/*
 * Declares a coroutine continuation that can be resumed directly or through a token, and that
 * exposes its coroutine context.
 */
package app.continuation;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.InternalCoroutinesApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@InternalCoroutinesApi
public interface ResumableContinuation<R> {
    void resume(@Nullable Object value);

    boolean tryResume(@NotNull Object token, @Nullable Object value);

    @NotNull
    CoroutineContext getContext();
}
