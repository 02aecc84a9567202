/*
 * Wraps a protobuf builder for the Android dynamic device info message so that Kotlin code can
 * fill it with property assignments. Each property getter reads from the wrapped builder and each
 * setter writes straight into it, so the DSL holds no state of its own. An instance can only come
 * from the companion's _create, and _build turns the builder's current contents into the immutable
 * message. The JvmName annotations pin the JVM accessor names, so Java callers see getX/setX
 * methods.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

@ProtoDslMarker public class AndroidDynamicDeviceInfoDsl private constructor(
        private val _builder: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Android.Builder
) {
    public companion object {
        /**
         * The constructor is private, so this factory is the only way to get an instance;
         * PublishedApi lets public inline builder functions call it even though it is internal.
         */
        @kotlin.jvm.JvmSynthetic @kotlin.PublishedApi internal fun _create(builder: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Android.Builder): AndroidDynamicDeviceInfoDsl = AndroidDynamicDeviceInfoDsl(builder)
    }

    /**
     * JvmSynthetic hides this from Java callers; the result reflects every setter called on this
     * DSL before the call.
     */
    @kotlin.jvm.JvmSynthetic @kotlin.PublishedApi
    internal fun _build(): gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Android = _builder.build()

    /**
     * <pre>
     * TelephonyManager NetworkType
     * </pre>
     */
     public var telephonyManagerNetworkType: kotlin.Int
        /**
         * Reading a scalar field that was never set returns its default, so 0 here means either
         * unset or explicitly zero.
         */
        @JvmName("getTelephonyManagerNetworkType")
        get() = _builder.telephonyManagerNetworkType
        @JvmName("setTelephonyManagerNetworkType")
        set(value) {
              _builder.setTelephonyManagerNetworkType(value)
          }

     /**
      * There is no doc comment for this field; like the others, it only passes the value through
      * to the builder.
      */
     public var networkType: kotlin.Int
        @JvmName("getNetworkType")
        get() = _builder.networkType
        @JvmName("setNetworkType")
        set(value) {
              _builder.setNetworkType(value)
          }

     /**
      * A Boolean that was never set reads as false, so the getter cannot tell unset apart from
      * false.
      */
     public var networkConnected: kotlin.Boolean
        @JvmName("getNetworkConnected")
        get() = _builder.networkConnected
        @JvmName("setNetworkConnected")
        set(value) {
              _builder.setNetworkConnected(value)
          }

    /**
     * <pre>
     * Adb status
     * </pre>
     */
     public var adbEnabled: kotlin.Boolean
        @JvmName("getAdbEnabled")
        get() = _builder.adbEnabled
        @JvmName("setAdbEnabled")
        set(value) {
              _builder.setAdbEnabled(value)
          }

    /**
     * <pre>
     * Network metered status
     * </pre>
     */
     public var networkMetered: kotlin.Boolean
        @JvmName("getNetworkMetered")
        get() = _builder.networkMetered
        @JvmName("setNetworkMetered")
        set(value) {
              _builder.setNetworkMetered(value)
          }

    /**
     * <pre>
     * Indicate is USB connected
     * </pre>
     */
     public var usbConnected: kotlin.Boolean
        @JvmName("getUsbConnected")
        get() = _builder.usbConnected
        @JvmName("setUsbConnected")
        set(value) {
              _builder.setUsbConnected(value)
          }

    /**
     * <pre>
     * Android max volume information
     * </pre>
     */
     public var maxVolume: kotlin.Double
        /**
         * Both volume fields are Doubles stored as given; no range check is applied to them.
         */
        @JvmName("getMaxVolume")
        get() = _builder.maxVolume
        @JvmName("setMaxVolume")
        set(value) {
              _builder.setMaxVolume(value)
          }

    /**
     * <pre>
     * Android volume information
     * </pre>
     */
     public var volume: kotlin.Double
        @JvmName("getVolume")
        get() = _builder.volume
        @JvmName("setVolume")
        set(value) {
              _builder.setVolume(value)
          }

    /**
     * <pre>
     * device elapsed realtime
     * </pre>
     */
     public var deviceElapsedRealtime: kotlin.Long
        /**
         * The two time fields are Longs passed through unchanged, with no unit conversion.
         */
        @JvmName("getDeviceElapsedRealtime")
        get() = _builder.deviceElapsedRealtime
        @JvmName("setDeviceElapsedRealtime")
        set(value) {
              _builder.setDeviceElapsedRealtime(value)
          }

    /**
     * <pre>
     * device up time
     * </pre>
     */
     public var deviceUpTime: kotlin.Long
        @JvmName("getDeviceUpTime")
        get() = _builder.deviceUpTime
        @JvmName("setDeviceUpTime")
        set(value) {
              _builder.setDeviceUpTime(value)
          }
}
