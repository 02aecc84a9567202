/*
 * Builds and copies StaticDeviceInfo messages through a Dsl class nested in the StaticDeviceInfoKt
 * object. staticDeviceInfo starts from an empty builder, and copy starts from toBuilder on an
 * existing message. Both wrap the builder with Dsl._create, run the caller's block, and finish
 * with _build. Scalar, string and nested-message properties read and write the builder directly,
 * while the repeated stores field is exposed as a read-only DslList whose additions go through an
 * addAll extension scoped by StoresProxy.
 */
package gateway.v1

/**
 * The leading hyphen in the JVM name keeps this function from being called from Java source.
 */
@kotlin.jvm.JvmName("-initializestaticDeviceInfo")
public inline fun staticDeviceInfo(block: gateway.v1.StaticDeviceInfoKt.Dsl.() -> Unit): gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo =
  gateway.v1.StaticDeviceInfoKt.Dsl._create(gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo.newBuilder()).apply { block() }._build()
/**
 * Protobuf type `gateway.v1.StaticDeviceInfo`
 */
public object StaticDeviceInfoKt {
  // The private constructor allows instances only through _create, so every Dsl wraps a builder
  // supplied by staticDeviceInfo or copy.
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo.Builder
  ) {
    /**
     * _create and _build are PublishedApi so that the inline entry points can call them from
     * inlined caller code.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo = _builder.build()

    /**
     * Like every property here, this stores nothing in the Dsl itself and acts on the builder at
     * the moment of the call.
     */
    public var screenDensity: kotlin.Int
      @JvmName("getScreenDensity")
      get() = _builder.getScreenDensity()
      @JvmName("setScreenDensity")
      set(value) {
        _builder.setScreenDensity(value)
      }

    public var appDebuggable: kotlin.Boolean
      @JvmName("getAppDebuggable")
      get() = _builder.getAppDebuggable()
      @JvmName("setAppDebuggable")
      set(value) {
        _builder.setAppDebuggable(value)
      }

    public var screenWidth: kotlin.Int
      @JvmName("getScreenWidth")
      get() = _builder.getScreenWidth()
      @JvmName("setScreenWidth")
      set(value) {
        _builder.setScreenWidth(value)
      }

    public var rooted: kotlin.Boolean
      @JvmName("getRooted")
      get() = _builder.getRooted()
      @JvmName("setRooted")
      set(value) {
        _builder.setRooted(value)
      }

    /**
     * cpuCount, totalRamMemory and totalDiskSpace are Kotlin Long values and are handed to the
     * builder without conversion.
     */
    public var cpuCount: kotlin.Long
      @JvmName("getCpuCount")
      get() = _builder.getCpuCount()
      @JvmName("setCpuCount")
      set(value) {
        _builder.setCpuCount(value)
      }

    public var screenSize: kotlin.Int
      @JvmName("getScreenSize")
      get() = _builder.getScreenSize()
      @JvmName("setScreenSize")
      set(value) {
        _builder.setScreenSize(value)
      }

    public var bundleId: kotlin.String
      @JvmName("getBundleId")
      get() = _builder.getBundleId()
      @JvmName("setBundleId")
      set(value) {
        _builder.setBundleId(value)
      }

    public var totalRamMemory: kotlin.Long
      @JvmName("getTotalRamMemory")
      get() = _builder.getTotalRamMemory()
      @JvmName("setTotalRamMemory")
      set(value) {
        _builder.setTotalRamMemory(value)
      }

    public var screenHeight: kotlin.Int
      @JvmName("getScreenHeight")
      get() = _builder.getScreenHeight()
      @JvmName("setScreenHeight")
      set(value) {
        _builder.setScreenHeight(value)
      }

    public var deviceMake: kotlin.String
      @JvmName("getDeviceMake")
      get() = _builder.getDeviceMake()
      @JvmName("setDeviceMake")
      set(value) {
        _builder.setDeviceMake(value)
      }

    public var osVersion: kotlin.String
      @JvmName("getOsVersion")
      get() = _builder.getOsVersion()
      @JvmName("setOsVersion")
      set(value) {
        _builder.setOsVersion(value)
      }

    public var deviceModel: kotlin.String
      @JvmName("getDeviceModel")
      get() = _builder.getDeviceModel()
      @JvmName("setDeviceModel")
      set(value) {
        _builder.setDeviceModel(value)
      }

    public var bundleVersion: kotlin.String
      @JvmName("getBundleVersion")
      get() = _builder.getBundleVersion()
      @JvmName("setBundleVersion")
      set(value) {
        _builder.setBundleVersion(value)
      }

    /**
     * An unset android field reads as the Android default instance; assigning replaces the whole
     * nested message.
     */
    public var android: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo.Android
      @JvmName("getAndroid")
      get() = _builder.getAndroid()
      @JvmName("setAndroid")
      set(value) {
        _builder.setAndroid(value)
      }

    public var totalDiskSpace: kotlin.Long
      @JvmName("getTotalDiskSpace")
      get() = _builder.getTotalDiskSpace()
      @JvmName("setTotalDiskSpace")
      set(value) {
        _builder.setTotalDiskSpace(value)
      }

    public var gpuModel: kotlin.String
      @JvmName("getGpuModel")
      get() = _builder.getGpuModel()
      @JvmName("setGpuModel")
      set(value) {
        _builder.setGpuModel(value)
      }

    public var cpuModel: kotlin.String
      @JvmName("getCpuModel")
      get() = _builder.getCpuModel()
      @JvmName("setCpuModel")
      set(value) {
        _builder.setCpuModel(value)
      }

    /**
     * Null cannot be assigned to this or to any other String property here, because their Kotlin
     * types are non-null.
     */
    public var webviewUa: kotlin.String
      @JvmName("getWebviewUa")
      get() = _builder.getWebviewUa()
      @JvmName("setWebviewUa")
      set(value) {
        _builder.setWebviewUa(value)
      }

    /**
     * An uninstantiable, behaviorless type to represent the field in
     * generics.
     */
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    public class StoresProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
     /**
      * DslList gives only read access, so changes go through the addAll extension below, which is
      * scoped by StoresProxy so that it applies only to this field's list.
      */
     public val stores: com.google.protobuf.kotlin.DslList<kotlin.String, StoresProxy>
      /**
       * Each read calls getStoresList again, so a read made after addAll sees the appended values.
       */
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getStoresList()
      )
    /**
     * @param values The stores to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllStores")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, StoresProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      /**
       * Appends rather than replaces: with one store present, addAll(listOf("a", "b")) leaves
       * three entries, in insertion order.
       */
      _builder.addAllStores(values)
    }
  }
}
/**
 * Starts from toBuilder, so the receiver's stores entries carry over, and an addAll in block
 * appends after them.
 */
public inline fun gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo.copy(block: gateway.v1.StaticDeviceInfoKt.Dsl.() -> Unit): gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo =
  gateway.v1.StaticDeviceInfoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
