/*
 * Builds and copies the BannerSize message, which is nested in AdRequestOuterClass, through a DSL
 * whose height and width properties write into the wrapped builder. The builder comes from
 * newBuilder or toBuilder and is frozen by _build.
 */
package gateway.v1

@kotlin.jvm.JvmName("-initializebannerSize")
public inline fun bannerSize(block: gateway.v1.BannerSizeDsl.() -> kotlin.Unit): gateway.v1.AdRequestOuterClass.BannerSize =
  gateway.v1.BannerSizeDsl._create(gateway.v1.AdRequestOuterClass.BannerSize.newBuilder()).apply { block() }._build()

/**
 * Protobuf type `gateway.v1.BannerSize`
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class BannerSizeDsl private constructor(
  private val _builder: gateway.v1.AdRequestOuterClass.BannerSize.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _create(builder: gateway.v1.AdRequestOuterClass.BannerSize.Builder): gateway.v1.BannerSizeDsl = BannerSizeDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun _build(): gateway.v1.AdRequestOuterClass.BannerSize = _builder.build()

  // Example: bannerSize { width = 320; height = 50 } sets both ints on a fresh builder and returns
  // a BannerSize carrying 320 and 50; a side left unassigned stays at its default.
  public var height: kotlin.Int
    @JvmName("getHeight")
    get() = _builder.getHeight()

    @JvmName("setHeight")
    set(value) {
      _builder.setHeight(value)
    }
  public var width: kotlin.Int
    @JvmName("getWidth")
    get() = _builder.getWidth()

    @JvmName("setWidth")
    set(value) {
      _builder.setWidth(value)
    }
}
/**
 * Only the dimensions assigned in block change; the receiver is not modified.
 */
@kotlin.jvm.JvmSynthetic
public inline fun gateway.v1.AdRequestOuterClass.BannerSize.copy(block: gateway.v1.BannerSizeDsl.() -> kotlin.Unit): gateway.v1.AdRequestOuterClass.BannerSize =
  gateway.v1.BannerSizeDsl._create(this.toBuilder()).apply { block() }._build()
