/*
 * Assembles a NativeConfiguration protobuf message from request policies and a diagnostic events
 * configuration through a wrapped builder. Instances come only from create, each property setter
 * writes its sub-message into that builder immediately, and build returns the result. All five
 * properties are write-only, so reading any of them throws UnsupportedOperationException.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * ProtoDslMarker stops nested builder blocks from silently resolving these properties against this
 * outer receiver.
 */
@ProtoDslMarker
class NativeConfigurationDsl private constructor(
    private val builder: NativeConfigurationOuterClass.NativeConfiguration.Builder
) {
    companion object {
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun create(builder: NativeConfigurationOuterClass.NativeConfiguration.Builder): NativeConfigurationDsl = NativeConfigurationDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun build(): NativeConfigurationOuterClass.NativeConfiguration = builder.build()

    /**
     * The four policy properties share the RequestPolicy type but map to separate builder fields,
     * so assigning one policy object to initPolicy leaves adPolicy and the others untouched.
     */
    var initPolicy: NativeConfigurationOuterClass.RequestPolicy
        @JvmName("getInitPolicy")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for RequestPolicy."
        )
        @JvmName("setInitPolicy")
        set(value) {
            builder.setInitPolicy(value)
        }

    var adPolicy: NativeConfigurationOuterClass.RequestPolicy
        @JvmName("getAdPolicy")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for RequestPolicy."
        )
        @JvmName("setAdPolicy")
        set(value) {
            builder.setAdPolicy(value)
        }

    var operativeEventPolicy: NativeConfigurationOuterClass.RequestPolicy
        @JvmName("getOperativeEventPolicy")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for RequestPolicy."
        )
        @JvmName("setOperativeEventPolicy")
        set(value) {
            builder.setOperativeEventPolicy(value)
        }

    var otherPolicy: NativeConfigurationOuterClass.RequestPolicy
        @JvmName("getOtherPolicy")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for RequestPolicy."
        )
        @JvmName("setOtherPolicy")
        set(value) {
            builder.setOtherPolicy(value)
        }

    /**
     * Each assignment to diagnosticEvents replaces the whole DiagnosticEventsConfiguration
     * sub-message rather than merging it field by field.
     */
    var diagnosticEvents: NativeConfigurationOuterClass.DiagnosticEventsConfiguration
        @JvmName("getDiagnosticEvents")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for DiagnosticEventsConfiguration."
        )
        @JvmName("setDiagnosticEvents")
        set(value) {
            builder.setDiagnosticEvents(value)
        }
}
