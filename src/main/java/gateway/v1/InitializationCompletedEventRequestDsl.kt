/*
 * Builds and copies InitializationCompletedEventRequest messages, which carry a dynamic and a
 * static device-info sub-message. The top-level function wraps a new builder, and copy wraps one
 * seeded by toBuilder. In both cases the caller's block assigns whole sub-messages through
 * properties that forward to the builder, and _build produces the immutable result.
 */
package gateway.v1

/**
 * The block runs with the DSL as its receiver, so plain assignments such as staticDeviceInfo = x
 * inside it target the wrapped builder.
 */
@kotlin.jvm.JvmName("-initializeinitializationCompletedEventRequest")
public inline fun initializationCompletedEventRequest(block: gateway.v1.InitializationCompletedEventRequestDsl.() -> kotlin.Unit): gateway.v1.InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest = gateway.v1.InitializationCompletedEventRequestDsl._create(gateway.v1.InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest.newBuilder()).apply { block() }._build()

/**
 * Event payload when the initialization is completed
 *
 * Protobuf type `gateway.v1.InitializationCompletedEventRequest`
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class InitializationCompletedEventRequestDsl private constructor(
  private val _builder: gateway.v1.InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _create(builder: gateway.v1.InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest.Builder): gateway.v1.InitializationCompletedEventRequestDsl = InitializationCompletedEventRequestDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun _build(): gateway.v1.InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest = _builder.build()

  /**
   * Dynamic data about the device. This data can change across different requests.
   */
  public var dynamicDeviceInfo: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo
    // An unset dynamicDeviceInfo reads as its default instance, not null; assigning replaces the
    // entire nested message rather than merging fields.
    @JvmName("getDynamicDeviceInfo")
    get() = _builder.getDynamicDeviceInfo()

    @JvmName("setDynamicDeviceInfo")
    set(value) {
      _builder.setDynamicDeviceInfo(value)
    }

  /**
   * Static data about the device.
   * This data should be constant between requests for a given device.
   */
  public var staticDeviceInfo: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo
    // A StaticDeviceInfo built with the staticDeviceInfo DSL can be assigned here directly, since
    // that function returns the finished message.
    @JvmName("getStaticDeviceInfo")
    get() = _builder.getStaticDeviceInfo()

    @JvmName("setStaticDeviceInfo")
    set(value) {
      _builder.setStaticDeviceInfo(value)
    }
}
/**
 * Keeps every field of the receiver except those reassigned in block.
 */
@kotlin.jvm.JvmSynthetic
public inline fun gateway.v1.InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest.copy(block: gateway.v1.InitializationCompletedEventRequestDsl.() -> kotlin.Unit): gateway.v1.InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest =
  gateway.v1.InitializationCompletedEventRequestDsl._create(this.toBuilder()).apply { block() }._build()
