package gateway.v1

/**
 * Starts from an empty builder. A field left unassigned reads back as its default, and a nested
 * message reads as its default instance, never null.
 */
@kotlin.jvm.JvmName("-initializeadRequest")
public inline fun adRequest(block: gateway.v1.AdRequestDsl.() -> kotlin.Unit): gateway.v1.AdRequestOuterClass.AdRequest = gateway.v1.AdRequestDsl._create(gateway.v1.AdRequestOuterClass.AdRequest.newBuilder()).apply { block() }._build()

/**
 * Request payload for the ad request
 *
 * Protobuf type `gateway.v1.AdRequest`
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class AdRequestDsl private constructor(
  private val _builder: gateway.v1.AdRequestOuterClass.AdRequest.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _create(builder: gateway.v1.AdRequestOuterClass.AdRequest.Builder): gateway.v1.AdRequestDsl = AdRequestDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun _build(): gateway.v1.AdRequestOuterClass.AdRequest = _builder.build()

  /**
   * Mediation-specific details
   */
  public var adRequestType: gateway.v1.AdRequestOuterClass.AdRequestType
    // Set independently of bannerSize. Nothing in this class ties a request type to the presence
    // of a banner size.
    @JvmName("getAdRequestType")
    get() = _builder.getAdRequestType()

    @JvmName("setAdRequestType")
    set(value) {
      _builder.setAdRequestType(value)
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

  /**
   * Whether to return an ImpressionConfiguration with the AdResponse (experimental)
   */
  public var requestImpressionConfiguration: kotlin.Boolean
    @JvmName("getRequestImpressionConfiguration")
    get() = _builder.getRequestImpressionConfiguration()

    @JvmName("setRequestImpressionConfiguration")
    set(value) {
      _builder.setRequestImpressionConfiguration(value)
    }
  // Raw bytes, not text. The ByteString is immutable, so the stored value cannot change later.
  public var impressionOpportunityId: com.google.protobuf.ByteString
    @JvmName("getImpressionOpportunityId")
    get() = _builder.getImpressionOpportunityId()

    @JvmName("setImpressionOpportunityId")
    set(value) {
      _builder.setImpressionOpportunityId(value)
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
   * Version of the web view used to resolve the AdTech script, etc.
   * This is usually the current active version on the user's device.
   */
  public var webviewVersion: kotlin.Int
    // Stored exactly as given. If unassigned, it reads back as the field default.
    @JvmName("getWebviewVersion")
    get() = _builder.getWebviewVersion()

    @JvmName("setWebviewVersion")
    set(value) {
      _builder.setWebviewVersion(value)
    }
  /**
   * The unique placement id that specifies which campaign to fetch. To form uniqueness, the
   * placement id will be prefixed with standard ids such as bundle/store id or game id.
   */
  public var placementId: kotlin.String
    // Stored exactly as given. Nothing here adds the prefix described above or checks the value.
    @JvmName("getPlacementId")
    get() = _builder.getPlacementId()

    @JvmName("setPlacementId")
    set(value) {
      _builder.setPlacementId(value)
    }
  public var campaignState: gateway.v1.CampaignStateOuterClass.CampaignState
    @JvmName("getCampaignState")
    get() = _builder.getCampaignState()

    @JvmName("setCampaignState")
    set(value) {
      _builder.setCampaignState(value)
    }

  /**
   * Counters on display/video/performance/misc sessions
   */
  public var sessionCounters: gateway.v1.SessionCountersOuterClass.SessionCounters
    // Replaces the whole SessionCounters message. To change one counter, assign a copy of the
    // current value.
    @JvmName("getSessionCounters")
    get() = _builder.getSessionCounters()

    @JvmName("setSessionCounters")
    set(value) {
      _builder.setSessionCounters(value)
    }
  /**
   * The required banner size if the request is for Banners
   */
  public var bannerSize: gateway.v1.AdRequestOuterClass.BannerSize
    // Can be set whatever adRequestType holds. Assigning replaces the whole BannerSize, e.g.
    // bannerSize = bannerSize { width = 320; height = 50 }.
    @JvmName("getBannerSize")
    get() = _builder.getBannerSize()

    @JvmName("setBannerSize")
    set(value) {
      _builder.setBannerSize(value)
    }
}
/**
 * For example, req.copy { placementId = other } keeps device info, counters and banner size from
 * req, and leaves req unchanged.
 */
@kotlin.jvm.JvmSynthetic
public inline fun gateway.v1.AdRequestOuterClass.AdRequest.copy(block: gateway.v1.AdRequestDsl.() -> kotlin.Unit): gateway.v1.AdRequestOuterClass.AdRequest =
  gateway.v1.AdRequestDsl._create(this.toBuilder()).apply { block() }._build()
