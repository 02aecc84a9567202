/*
 * Builds and copies the SharedData message nested in UniversalRequest, covering start times, a
 * session token, timestamps, PII and developer consent. sharedData wraps a new builder, and copy
 * wraps toBuilder of an existing message. Both run the caller's block against properties that
 * forward to the builder, then return the result of _build.
 */
package gateway.v1

/**
 * The returned type is the nested UniversalRequest.SharedData, not a top-level message.
 */
@kotlin.jvm.JvmName("-initializesharedData")
public inline fun sharedData(block: gateway.v1.SharedDataDsl.() -> kotlin.Unit): gateway.v1.UniversalRequestOuterClass.UniversalRequest.SharedData = gateway.v1.SharedDataDsl._create(gateway.v1.UniversalRequestOuterClass.UniversalRequest.SharedData.newBuilder()).apply { block() }._build()

/**
 * Data needed in both the AdRequest and ShowEvent/SignalRequest
 *
 * Protobuf type `gateway.v1.UniversalRequest.SharedData`
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class SharedDataDsl private constructor(
  private val _builder: gateway.v1.UniversalRequestOuterClass.UniversalRequest.SharedData.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _create(builder: gateway.v1.UniversalRequestOuterClass.UniversalRequest.SharedData.Builder): gateway.v1.SharedDataDsl = SharedDataDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun _build(): gateway.v1.UniversalRequestOuterClass.UniversalRequest.SharedData = _builder.build()

  // A Timestamp is an immutable message, so changing the start time means assigning a whole new
  // Timestamp; the getter returns the default instance until one is set.
  public var appStartTime: com.google.protobuf.Timestamp
    @JvmName("getAppStartTime")
    get() = _builder.getAppStartTime()

    @JvmName("setAppStartTime")
    set(value) {
      _builder.setAppStartTime(value)
    }

  public var sdkStartTime: com.google.protobuf.Timestamp
    @JvmName("getSdkStartTime")
    get() = _builder.getSdkStartTime()

    @JvmName("setSdkStartTime")
    set(value) {
      _builder.setSdkStartTime(value)
    }

  // The session token is stored as raw bytes and is passed through unchanged.
  public var sessionToken: com.google.protobuf.ByteString
    @JvmName("getSessionToken")
    get() = _builder.getSessionToken()

    @JvmName("setSessionToken")
    set(value) {
      _builder.setSessionToken(value)
    }
  public var timestamps: gateway.v1.TimestampsOuterClass.Timestamps
    @JvmName("getTimestamps")
    get() = _builder.getTimestamps()

    @JvmName("setTimestamps")
    set(value) {
      _builder.setTimestamps(value)
    }

  // Assigning pii replaces the whole Pii sub-message held by the builder.
  public var pii: gateway.v1.PiiOuterClass.Pii
    @JvmName("getPii")
    get() = _builder.getPii()

    @JvmName("setPii")
    set(value) {
      _builder.setPii(value)
    }

  public var developerConsent: gateway.v1.DeveloperConsentOuterClass.DeveloperConsent
    @JvmName("getDeveloperConsent")
    get() = _builder.getDeveloperConsent()

    @JvmName("setDeveloperConsent")
    set(value) {
      _builder.setDeveloperConsent(value)
    }
}
/**
 * Only fields assigned in block differ from the receiver, which stays unchanged.
 */
@kotlin.jvm.JvmSynthetic
public inline fun gateway.v1.UniversalRequestOuterClass.UniversalRequest.SharedData.copy(block: gateway.v1.SharedDataDsl.() -> kotlin.Unit): gateway.v1.UniversalRequestOuterClass.UniversalRequest.SharedData =
  gateway.v1.SharedDataDsl._create(this.toBuilder()).apply { block() }._build()
