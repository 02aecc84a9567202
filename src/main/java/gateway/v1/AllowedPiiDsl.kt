/*
 * Builds and copies AllowedPii messages, whose two Boolean flags are set through a DSL over the
 * message builder. allowedPii starts empty, copy starts from an existing message, and both end
 * with _build.
 */
package gateway.v1

@kotlin.jvm.JvmName("-initializeallowedPii")
public inline fun allowedPii(block: gateway.v1.AllowedPiiDsl.() -> kotlin.Unit): gateway.v1.AllowedPiiOuterClass.AllowedPii = gateway.v1.AllowedPiiDsl._create(gateway.v1.AllowedPiiOuterClass.AllowedPii.newBuilder()).apply { block() }._build()

/**
 * Specific PII that has been specified as allowed to transmit
 *
 * Protobuf type `gateway.v1.AllowedPii`
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class AllowedPiiDsl private constructor(
  private val _builder: gateway.v1.AllowedPiiOuterClass.AllowedPii.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _create(builder: gateway.v1.AllowedPiiOuterClass.AllowedPii.Builder): gateway.v1.AllowedPiiDsl = AllowedPiiDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun _build(): gateway.v1.AllowedPiiOuterClass.AllowedPii = _builder.build()

  // Each flag forwards to the builder; a flag never assigned reads back as the protobuf Boolean
  // default.
  public var idfa: kotlin.Boolean
    @JvmName("getIdfa")
    get() = _builder.getIdfa()

    @JvmName("setIdfa")
    set(value) {
      _builder.setIdfa(value)
    }
  public var idfv: kotlin.Boolean
    @JvmName("getIdfv")
    get() = _builder.getIdfv()

    @JvmName("setIdfv")
    set(value) {
      _builder.setIdfv(value)
    }
}
/**
 * Example: pii.copy { idfv = true } returns a message with idfv set and idfa carried over from
 * pii.
 */
@kotlin.jvm.JvmSynthetic
public inline fun gateway.v1.AllowedPiiOuterClass.AllowedPii.copy(block: gateway.v1.AllowedPiiDsl.() -> kotlin.Unit): gateway.v1.AllowedPiiOuterClass.AllowedPii =
  gateway.v1.AllowedPiiDsl._create(this.toBuilder()).apply { block() }._build()
