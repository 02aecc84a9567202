/*
 * Provides a write-only Kotlin builder for the DynamicDeviceInfo protobuf message, nested inside a
 * holder object so that it is referenced as DynamicDeviceInfoDslHolder.DynamicDeviceInfoDsl. The
 * flow matches the other DSL classes: create wraps a builder, each setter pushes its value into
 * that builder immediately, and build produces the message. None of the fields can be read back;
 * every getter throws UnsupportedOperationException whether or not the field was set.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * The holder object has no state of its own and only namespaces the DSL class.
 */
object DynamicDeviceInfoDslHolder {
    @ProtoDslMarker
    class DynamicDeviceInfoDsl private constructor(
        private val builder: DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Builder
    ) {
        /**
         * Because the constructor is private, create is the sole entry point, and PublishedApi
         * lets public inline functions call it even though it is internal.
         */
        companion object {
            @kotlin.jvm.JvmSynthetic
            @kotlin.PublishedApi
            internal fun create(builder: DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Builder): DynamicDeviceInfoDsl = DynamicDeviceInfoDsl(builder)
        }

        /**
         * The returned message is a snapshot; setting fields on this DSL after build changes only
         * the builder.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun build(): DynamicDeviceInfoOuterClass.DynamicDeviceInfo = builder.build()

        /**
         * android takes a complete DynamicDeviceInfo.Android message and replaces any Android
         * sub-message the builder already held rather than merging into it.
         */
        var android: DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Android
            @JvmName("getAndroid")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for android."
            )
            @JvmName("setAndroid")
            set(value) {
                builder.setAndroid(value)
            }

        /**
         * timeZoneOffset is a Long forwarded unchanged; this class does no unit conversion, so the
         * caller must supply the value in whatever unit the message expects.
         */
        var timeZoneOffset: kotlin.Long
            @JvmName("getTimeZoneOffset")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for time zone offset."
            )
            @JvmName("setTimeZoneOffset")
            set(value) {
                builder.setTimeZoneOffset(value)
            }

        /**
         * batteryStatus is passed through as a raw Int with no mapping to named states.
         */
        var batteryStatus: kotlin.Int
            @JvmName("getBatteryStatus")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for battery status."
            )
            @JvmName("setBatteryStatus")
            set(value) {
                builder.setBatteryStatus(value)
            }

        var timeZone: kotlin.String
            @JvmName("getTimeZone")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for time zone database string property."
            )
            @JvmName("setTimeZone")
            set(value) {
                builder.setTimeZone(value)
            }

        /**
         * freeRamMemory and freeDiskSpace are Longs, so values past Int.MAX_VALUE, such as
         * 8589934592, fit without overflow.
         */
        var freeRamMemory: kotlin.Long
            @JvmName("getFreeRamMemory")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for free RAM memory property."
            )
            @JvmName("setFreeRamMemory")
            set(value) {
                builder.setFreeRamMemory(value)
            }

        /**
         * connectionType takes the ConnectionType enum, so only values of that enum can be
         * assigned from Kotlin.
         */
        var connectionType: DynamicDeviceInfoOuterClass.ConnectionType
            @JvmName("getConnectionType")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for connection type."
            )
            @JvmName("setConnectionType")
            set(value) {
                builder.setConnectionType(value)
            }

        /**
         * Each Boolean flag, including wiredHeadset, limitedTracking, limitedOpenAdTracking and
         * appActive, is written through on every assignment; assigning false still calls the
         * setter.
         */
        var wiredHeadset: kotlin.Boolean
            @JvmName("getWiredHeadset")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for \"wried headset\" property."
            )
            @JvmName("setWiredHeadset")
            set(value) {
                builder.setWiredHeadset(value)
            }

        var limitedTracking: kotlin.Boolean
            @JvmName("getLimitedTracking")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for \"non IFA tracking policy\" property."
            )
            @JvmName("setLimitedTracking")
            set(value) {
                builder.setLimitedTracking(value)
            }

        var limitedOpenAdTracking: kotlin.Boolean
            @JvmName("getLimitedOpenAdTracking")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for limitedOpenAdTracking."
            )
            @JvmName("setLimitedOpenAdTracking")
            set(value) {
                builder.setLimitedOpenAdTracking(value)
            }

        var freeDiskSpace: kotlin.Long
            @JvmName("getFreeDiskSpace")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for field: freeDiskSpace."
            )
            @JvmName("setFreeDiskSpace")
            set(value) {
                builder.setFreeDiskSpace(value)
            }

        /**
         * batteryLevel is a Double sent to the builder as given; no clamping to a range happens
         * here.
         */
        var batteryLevel: kotlin.Double
            @JvmName("getBatteryLevel")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for battery level."
            )
            @JvmName("setBatteryLevel")
            set(value) {
                builder.setBatteryLevel(value)
            }

        /**
         * networkOperator and networkOperatorName are independent setters; assigning one does not
         * fill in the other.
         */
        var networkOperator: kotlin.String
            @JvmName("getNetworkOperator")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for network operator."
            )
            @JvmName("setNetworkOperator")
            set(value) {
                builder.setNetworkOperator(value)
            }

        var networkOperatorName: kotlin.String
            @JvmName("getNetworkOperatorName")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for network operator name."
            )
            @JvmName("setNetworkOperatorName")
            set(value) {
                builder.setNetworkOperatorName(value)
            }

        var language: kotlin.String
            @JvmName("getLanguage")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for two-letter lowercase ISO Language Code property."
            )
            @JvmName("setLanguage")
            set(value) {
                builder.setLanguage(value)
            }

        /**
         * Like every field here, appActive can be reassigned any number of times before build, and
         * the last value wins.
         */
        var appActive: kotlin.Boolean
            @JvmName("getAppActive")
            get() = throw UnsupportedOperationException(
                "The getter is not implemented for \"current status of the app\" property."
            )
            @JvmName("setAppActive")
            set(value) {
                builder.setAppActive(value)
            }
    }
}
