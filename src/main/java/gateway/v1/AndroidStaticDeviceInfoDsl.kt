/*
 * Collects static Android device and build details into a StaticDeviceInfo.Android protobuf
 * message. An instance is made only by create around an existing builder, each property setter
 * writes its value into that builder at once, and build turns the accumulated state into the
 * message. All properties are write-only: each getter throws UnsupportedOperationException
 * whatever has been set, so code that needs a value it already assigned must keep its own copy.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * Marks this as a DSL receiver, so that in nested blocks the properties of an enclosing receiver
 * must be qualified explicitly rather than resolved implicitly.
 */
@ProtoDslMarker
class AndroidStaticDeviceInfoDsl private constructor(
    private val builder: StaticDeviceInfoOuterClass.StaticDeviceInfo.Android.Builder
) {
    companion object {
        /**
         * This factory is internal but published for inline callers; because the constructor is
         * private, the builder passed here is the one that every setter later mutates.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun create(builder: StaticDeviceInfoOuterClass.StaticDeviceInfo.Android.Builder): AndroidStaticDeviceInfoDsl = AndroidStaticDeviceInfoDsl(builder)
    }

    /**
     * Returns builder.build() on the shared builder; assigning more properties afterwards changes
     * the builder but not a message already returned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun build(): StaticDeviceInfoOuterClass.StaticDeviceInfo.Android = builder.build()

    /**
     * Assigning androidFingerprint twice keeps only the second value, since each setter call
     * replaces the builder's field.
     */
    var androidFingerprint: kotlin.String
        @JvmName("getAndroidFingerprint")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for Android fingerprint."
        )
        @JvmName("setAndroidFingerprint")
        set(value) {
            builder.setAndroidFingerprint(value)
        }

    var buildProduct: kotlin.String
        @JvmName("getBuildProduct")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for industrial name property."
        )
        @JvmName("setBuildProduct")
        set(value) {
            builder.setBuildProduct(value)
        }

    var appInstaller: kotlin.String
        @JvmName("getAppInstaller")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for app store information property."
        )
        @JvmName("setAppInstaller")
        set(value) {
            builder.setAppInstaller(value)
        }

    var buildId: kotlin.String
        @JvmName("getBuildId")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for \"Build ID string\" property."
        )
        @JvmName("setBuildId")
        set(value) {
            builder.setBuildId(value)
        }

    var buildBrand: kotlin.String
        @JvmName("getBuildBrand")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for software build brand name property."
        )
        @JvmName("setBuildBrand")
        set(value) {
            builder.setBuildBrand(value)
        }

    /**
     * versionCode is a plain Int passed through unchanged: versionCode = 42 calls
     * builder.setVersionCode(42), and no range check is made here, so negative numbers reach the
     * builder as given.
     */
    var versionCode: kotlin.Int
        @JvmName("getVersionCode")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for \"version code\" property."
        )
        @JvmName("setVersionCode")
        set(value) {
            builder.setVersionCode(value)
        }

    var buildBoard: kotlin.String
        @JvmName("getBuildBoard")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for motherboard property."
        )
        @JvmName("setBuildBoard")
        set(value) {
            builder.setBuildBoard(value)
        }

    /**
     * Like versionCode, extensionVersion is forwarded as-is; this class does not check it against
     * apiLevel or any other field.
     */
    var extensionVersion: kotlin.Int
        @JvmName("getExtensionVersion")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for \"Android extension library\" property."
        )
        @JvmName("setExtensionVersion")
        set(value) {
            builder.setExtensionVersion(value)
        }

    var buildDisplay: kotlin.String
        @JvmName("getBuildDisplay")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for build display property."
        )
        @JvmName("setBuildDisplay")
        set(value) {
            builder.setBuildDisplay(value)
        }

    var buildHost: kotlin.String
        @JvmName("getBuildHost")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for hostname property."
        )
        @JvmName("setBuildHost")
        set(value) {
            builder.setBuildHost(value)
        }

    var buildFingerprint: kotlin.String
        @JvmName("getBuildFingerprint")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for Build.FINGERPRINT property."
        )
        @JvmName("setBuildFingerprint")
        set(value) {
            builder.setBuildFingerprint(value)
        }

    var buildBootloader: kotlin.String
        @JvmName("getBuildBootloader")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for \"build_bootloader\"."
        )
        @JvmName("setBuildBootloader")
        set(value) {
            builder.setBuildBootloader(value)
        }

    /**
     * The hash string is stored exactly as supplied; this class neither computes nor checks its
     * format.
     */
    var apkDeveloperSigningCertificateHash: kotlin.String
        @JvmName("getApkDeveloperSigningCertificateHash")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for SHA-256 hash."
        )
        @JvmName("setApkDeveloperSigningCertificateHash")
        set(value) {
            builder.setApkDeveloperSigningCertificateHash(value)
        }

    /**
     * buildHardware and buildDevice, like the other Build string fields, are copied verbatim with
     * no trimming or normalisation.
     */
    var buildHardware: kotlin.String
        @JvmName("getBuildHardware")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for \"build_hardware\"."
        )
        @JvmName("setBuildHardware")
        set(value) {
            builder.setBuildHardware(value)
        }

    var buildDevice: kotlin.String
        @JvmName("getBuildDevice")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for Build.DEVICE."
        )
        @JvmName("setBuildDevice")
        set(value) {
            builder.setBuildDevice(value)
        }

    /**
     * apiLevel, like every Int field here, goes to the builder unvalidated; for example, apiLevel
     * = 0 is passed as 0.
     */
    var apiLevel: kotlin.Int
        @JvmName("getApiLevel")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for \"API Level\"."
        )
        @JvmName("setApiLevel")
        set(value) {
            builder.setApiLevel(value)
        }
}
