/*
 * Wraps the protobuf builder for the universal response, with only an error field that is set
 * through a property and built with _build.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

@ProtoDslMarker public class UniversalResponseDsl private constructor(
        private val _builder: gateway.v1.UniversalResponseOuterClass.UniversalResponse.Builder
) {
    public companion object {
        @kotlin.jvm.JvmSynthetic @kotlin.PublishedApi internal fun _create(builder: gateway.v1.UniversalResponseOuterClass.UniversalResponse.Builder): UniversalResponseDsl = UniversalResponseDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic @kotlin.PublishedApi
    internal fun _build(): gateway.v1.UniversalResponseOuterClass.UniversalResponse = _builder.build()

    /**
     * <pre>
     * Information about Error
     * </pre>
     */
    public var error: gateway.v1.ErrorOuterClass.Error
        @JvmName("getError")
        get() = _builder.hasError().let {_builder.error }
        @JvmName("setError")
        set(value) {
              _builder.setError(value)
          }
}
