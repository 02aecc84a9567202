/*
 * Wraps a UniversalRequest protobuf builder in a DSL class nested inside a holder object: create
 * supplies the builder, the payload and sharedData setters fill it, and build yields the message.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

object UniversalRequestDslHolder {
    @ProtoDslMarker
    class UniversalRequestDsl private constructor(
        private val builder: UniversalRequestOuterClass.UniversalRequest.Builder
    ) {
        companion object {
            @kotlin.jvm.JvmSynthetic
            @kotlin.PublishedApi
            internal fun create(builder: UniversalRequestOuterClass.UniversalRequest.Builder): UniversalRequestDsl = UniversalRequestDsl(builder)
        }

        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun build(): UniversalRequestOuterClass.UniversalRequest = builder.build()

        /**
         * payload is readable because its getter delegates to builder.getPayload(), unlike
         * sharedData, whose getter always throws.
         */
        var payload: UniversalRequestOuterClass.UniversalRequest.Payload
            @JvmName("getPayload")
            get() = builder.getPayload()
            @JvmName("setPayload")
            set(value) {
                builder.setPayload(value)
            }

        /**
         * sharedData replaces any SharedData sub-message already on the builder.
         */
        var sharedData: UniversalRequestOuterClass.UniversalRequest.SharedData
            @JvmName("getSharedData")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for sharedData."
            )
            @JvmName("setSharedData")
            set(value) {
                builder.setSharedData(value)
            }
    }
}
