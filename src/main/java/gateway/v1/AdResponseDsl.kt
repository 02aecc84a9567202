/*
 * Wraps an AdResponse protobuf builder in a Kotlin builder-style object. A caller gets an instance
 * through create, assigns fields through the properties, and calls build to get the finished
 * message. Every property is write-only: its setter forwards straight to the wrapped builder, and
 * its getter throws UnsupportedOperationException, so values can be assigned but never read back
 * here. The builder is held rather than copied, so every assignment lands on the same builder
 * object that create received, and build reflects every assignment made before it.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * ProtoDslMarker is a DSL marker, so inside a nested builder block the Kotlin compiler rejects
 * implicit calls to this outer receiver's properties.
 */
@ProtoDslMarker
class AdResponseDsl private constructor(
    private val builder: AdResponseOuterClass.AdResponse.Builder
) {
    companion object {
        /**
         * PublishedApi lets public inline functions call this internal factory, and JvmSynthetic
         * keeps it out of Java callers' view; because the constructor is private, this is the only
         * way to get an instance.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun create(builder: AdResponseOuterClass.AdResponse.Builder): AdResponseDsl = AdResponseDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun build(): AdResponseOuterClass.AdResponse = builder.build()

    /**
     * Reading adData throws even right after it has been assigned; only the builder keeps the
     * value.
     */
    var adData: com.google.protobuf.ByteString
        @JvmName("getAdData")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for adData."
        )
        @JvmName("setAdData")
        set(value) {
            builder.setAdData(value)
        }

    var error: ErrorOuterClass.Error
        @JvmName("getError")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for ErrorOuterClass.Error."
        )
        @JvmName("setError")
        set(value) {
            builder.setError(value)
        }

    var trackingToken: com.google.protobuf.ByteString
        @JvmName("getTrackingToken")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for trackingToken."
        )
        @JvmName("setTrackingToken")
        set(value) {
            builder.setTrackingToken(value)
        }

    var impressionConfiguration: com.google.protobuf.ByteString
        @JvmName("getImpressionConfiguration")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for impressionConfiguration."
        )
        @JvmName("setImpressionConfiguration")
        set(value) {
            builder.setImpressionConfiguration(value)
        }

    var impressionConfigurationVersion: kotlin.Int
        @JvmName("getImpressionConfigurationVersion")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for impressionConfigurationVersion."
        )
        @JvmName("setImpressionConfigurationVersion")
        set(value) {
            builder.setImpressionConfigurationVersion(value)
        }

    var adDataVersion: kotlin.Int
        @JvmName("getAdDataVersion")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for adDataVersion."
        )
        @JvmName("setAdDataVersion")
        set(value) {
            builder.setAdDataVersion(value)
        }

    var webviewConfiguration: WebviewConfiguration.WebViewConfiguration
        @JvmName("getWebviewConfiguration")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for webviewConfiguration."
        )
        @JvmName("setWebviewConfiguration")
        set(value) {
            builder.setWebviewConfiguration(value)
        }

    var adDataRefreshToken: com.google.protobuf.ByteString
        @JvmName("getAdDataRefreshToken")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for adDataRefreshToken."
        )
        @JvmName("setAdDataRefreshToken")
        set(value) {
            builder.setAdDataRefreshToken(value)
        }
}
