/*
 * Wraps the protobuf builder for the Pii message, exposing its two byte-string fields as
 * properties that forward to the builder. Instances come only from _create, and _build produces
 * the message.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

@ProtoDslMarker public class PiiDsl private constructor(
        private val _builder: gateway.v1.PiiOuterClass.Pii.Builder
) {
    public companion object {
        @kotlin.jvm.JvmSynthetic @kotlin.PublishedApi internal fun _create(builder: gateway.v1.PiiOuterClass.Pii.Builder): PiiDsl = PiiDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic @kotlin.PublishedApi
    internal fun _build(): gateway.v1.PiiOuterClass.Pii = _builder.build()

     /**
      * Each property forwards the raw ByteString unchanged, with no validation or copying done
      * here.
      */
     public var openAdvertisingTrackingId: com.google.protobuf.ByteString
        @JvmName("getOpenAdvertisingTrackingId")
        get() = _builder.openAdvertisingTrackingId
        @JvmName("setOpenAdvertisingTrackingId")
        set(value) {
              _builder.setOpenAdvertisingTrackingId(value)
          }

     public var advertisingId: com.google.protobuf.ByteString
        @JvmName("getAdvertisingId")
        get() = _builder.advertisingId
        @JvmName("setAdvertisingId")
        set(value) {
              _builder.setAdvertisingId(value)
          }
}
