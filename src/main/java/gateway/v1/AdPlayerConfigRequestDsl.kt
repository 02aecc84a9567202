/*
 * Builds and copies AdPlayerConfigRequest messages with the same builder-wrapping DSL. The
 * adPlayerConfigRequest function starts from an empty builder, and copy starts from toBuilder on
 * an existing message. Both pass the builder through _create, let the block assign properties that
 * forward to the builder's setters, and return the value of _build.
 */
package gateway.v1

/**
 * Fields not assigned in block keep their protobuf defaults in the built message.
 */
@kotlin.jvm.JvmName("-initializeadPlayerConfigRequest")
public inline fun adPlayerConfigRequest(block: gateway.v1.AdPlayerConfigRequestDsl.() -> kotlin.Unit): gateway.v1.AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest = gateway.v1.AdPlayerConfigRequestDsl._create(gateway.v1.AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest.newBuilder()).apply { block() }._build()

/**
 * Protobuf type `gateway.v1.AdPlayerConfigRequest`
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class AdPlayerConfigRequestDsl private constructor(
  private val _builder: gateway.v1.AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _create(builder: gateway.v1.AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest.Builder): gateway.v1.AdPlayerConfigRequestDsl = AdPlayerConfigRequestDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun _build(): gateway.v1.AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest = _builder.build()

  /**
   * The configuration token used to fetch the corresponding ad.
   */
  public var configurationToken: com.google.protobuf.ByteString
    @JvmName("getConfigurationToken")
    get() = _builder.getConfigurationToken()

    @JvmName("setConfigurationToken")
    set(value) {
      _builder.setConfigurationToken(value)
    }
  /**
   * The unique placement id that specifies which campaign to fetch.
   */
  public var placementId: kotlin.String
    // placementId has a non-null Kotlin String type, so null is rejected at compile time before it
    // could reach the builder's setter.
    @JvmName("getPlacementId")
    get() = _builder.getPlacementId()

    @JvmName("setPlacementId")
    set(value) {
      _builder.setPlacementId(value)
    }
  // Reads and writes the builder's impressionOpportunityId directly, with no copying or validation
  // at this layer.
  public var impressionOpportunityId: com.google.protobuf.ByteString
    @JvmName("getImpressionOpportunityId")
    get() = _builder.getImpressionOpportunityId()

    @JvmName("setImpressionOpportunityId")
    set(value) {
      _builder.setImpressionOpportunityId(value)
    }
}
/**
 * Example: existing.copy { placementId = "p2" } yields a message equal to existing except for
 * placementId, and existing itself stays as it was.
 */
@kotlin.jvm.JvmSynthetic
public inline fun gateway.v1.AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest.copy(block: gateway.v1.AdPlayerConfigRequestDsl.() -> kotlin.Unit): gateway.v1.AdPlayerConfigRequestOuterClass.AdPlayerConfigRequest =
  gateway.v1.AdPlayerConfigRequestDsl._create(this.toBuilder()).apply { block() }._build()
