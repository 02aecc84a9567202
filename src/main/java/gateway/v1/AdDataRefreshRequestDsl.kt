/*
 * Builds and copies AdDataRefreshRequest protobuf messages through a Kotlin DSL. Both entry points
 * follow one path: take a builder (a fresh one from newBuilder, or one seeded from an existing
 * message by toBuilder), wrap it with _create, run the caller's block so each property assignment
 * writes straight into that builder, then freeze the result with _build. The DSL object keeps no
 * state beyond the wrapped builder, so a property read returns whatever was last assigned or the
 * protobuf default.
 */
package gateway.v1

/**
 * The JVM name starts with a hyphen, which is not a legal Java identifier, so Java sources cannot
 * call this function; Kotlin callers write adDataRefreshRequest { ... }.
 */
@kotlin.jvm.JvmName("-initializeadDataRefreshRequest")
public inline fun adDataRefreshRequest(block: gateway.v1.AdDataRefreshRequestDsl.() -> kotlin.Unit): gateway.v1.AdDataRefreshRequestOuterClass.AdDataRefreshRequest = gateway.v1.AdDataRefreshRequestDsl._create(gateway.v1.AdDataRefreshRequestOuterClass.AdDataRefreshRequest.newBuilder()).apply { block() }._build()

/**
 * Request payload for the ad data refresh service
 *
 * Protobuf type `gateway.v1.AdDataRefreshRequest`
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class AdDataRefreshRequestDsl private constructor(
  private val _builder: gateway.v1.AdDataRefreshRequestOuterClass.AdDataRefreshRequest.Builder
) {
  // _create and _build are internal but PublishedApi, which lets the public inline builders, once
  // inlined into caller code, still reach them; JvmSynthetic hides them from Java.
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _create(builder: gateway.v1.AdDataRefreshRequestOuterClass.AdDataRefreshRequest.Builder): gateway.v1.AdDataRefreshRequestDsl = AdDataRefreshRequestDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun _build(): gateway.v1.AdDataRefreshRequestOuterClass.AdDataRefreshRequest = _builder.build()

  /**
   * Token used for generating the refresh data
   */
  public var adDataRefreshToken: com.google.protobuf.ByteString
    @JvmName("getAdDataRefreshToken")
    get() = _builder.getAdDataRefreshToken()

    @JvmName("setAdDataRefreshToken")
    set(value) {
      _builder.setAdDataRefreshToken(value)
    }
  // The getter and setter pass straight through to the builder; the bytes are neither checked nor
  // transformed here.
  public var impressionOpportunityId: com.google.protobuf.ByteString
    @JvmName("getImpressionOpportunityId")
    get() = _builder.getImpressionOpportunityId()

    @JvmName("setImpressionOpportunityId")
    set(value) {
      _builder.setImpressionOpportunityId(value)
    }
  /**
   * Counters on display/video/performance/misc sessions
   */
  public var sessionCounters: gateway.v1.SessionCountersOuterClass.SessionCounters
    // Reading this before any assignment yields the SessionCounters default instance rather than
    // null, and assigning replaces the whole nested message.
    @JvmName("getSessionCounters")
    get() = _builder.getSessionCounters()

    @JvmName("setSessionCounters")
    set(value) {
      _builder.setSessionCounters(value)
    }
  /**
   * Static data about the device.
   * This data should be constant between requests for a given device.
   */
  public var staticDeviceInfo: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo
    @JvmName("getStaticDeviceInfo")
    get() = _builder.getStaticDeviceInfo()

    @JvmName("setStaticDeviceInfo")
    set(value) {
      _builder.setStaticDeviceInfo(value)
    }

  /**
   * Dynamic data about the device. This data can change across different requests.
   */
  public var dynamicDeviceInfo: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo
    @JvmName("getDynamicDeviceInfo")
    get() = _builder.getDynamicDeviceInfo()

    @JvmName("setDynamicDeviceInfo")
    set(value) {
      _builder.setDynamicDeviceInfo(value)
    }

  public var campaignState: gateway.v1.CampaignStateOuterClass.CampaignState
    @JvmName("getCampaignState")
    get() = _builder.getCampaignState()

    @JvmName("setCampaignState")
    set(value) {
      _builder.setCampaignState(value)
    }
}
/**
 * Returns a new message and leaves the receiver unchanged, because toBuilder starts from a copy of
 * its fields; only the fields assigned in block differ.
 */
@kotlin.jvm.JvmSynthetic
public inline fun gateway.v1.AdDataRefreshRequestOuterClass.AdDataRefreshRequest.copy(block: gateway.v1.AdDataRefreshRequestDsl.() -> kotlin.Unit): gateway.v1.AdDataRefreshRequestOuterClass.AdDataRefreshRequest =
  gateway.v1.AdDataRefreshRequestDsl._create(this.toBuilder()).apply { block() }._build()
