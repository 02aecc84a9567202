/*
 * Wraps the protobuf builder for the Timestamps message, pairing a nested protobuf Timestamp with
 * a Long session timestamp. Accessors forward to the builder, and _build produces the message.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

@ProtoDslMarker public class TimestampsDsl private constructor(
        private val _builder: gateway.v1.TimestampsOuterClass.Timestamps.Builder
) {
    public companion object {
        @kotlin.jvm.JvmSynthetic @kotlin.PublishedApi internal fun _create(builder: gateway.v1.TimestampsOuterClass.Timestamps.Builder): TimestampsDsl = TimestampsDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic @kotlin.PublishedApi
    internal fun _build(): gateway.v1.TimestampsOuterClass.Timestamps = _builder.build()

    public var timestamp: com.google.protobuf.Timestamp
        @JvmName("getTimestamp")
        get() = _builder.hasTimestamp().let {_builder.timestamp }
        @JvmName("setTimestamp")
        set(value) {
              _builder.setTimestamp(value)
          }

    public var sessionTimestamp: kotlin.Long
        @JvmName("getSessionTimestamp")
        get() = _builder.sessionTimestamp
        @JvmName("setSessionTimestamp")
        set(value) {
              _builder.setSessionTimestamp(value)
          }
}
