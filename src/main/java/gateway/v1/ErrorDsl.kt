/*
 * Wraps an Error protobuf builder whose single exposed property, errorText, is write-only:
 * assigning it sets the builder's value, reading it throws UnsupportedOperationException, and
 * build then returns the message.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

@ProtoDslMarker
class ErrorDsl private constructor(
    private val builder: ErrorOuterClass.Error.Builder
) {
    companion object {
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun create(builder: ErrorOuterClass.Error.Builder): ErrorDsl = ErrorDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun build(): ErrorOuterClass.Error = builder.build()

    var errorText: kotlin.String
        @JvmName("getErrorText")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for English language property."
        )
        @JvmName("setErrorText")
        set(value) {
            builder.setErrorText(value)
        }
}
