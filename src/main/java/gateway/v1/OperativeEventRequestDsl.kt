/*
 * Wraps the protobuf builder for the operative event request so that Kotlin code can fill it with
 * property assignments. Getters and setters forward to the one wrapped builder, which is the only
 * shared state, and _build turns it into the message. An instance comes only from the companion's
 * _create, and the fields are set on it before _build is called. The fields include nested
 * messages for campaign state, device info and session counters, an enum event type, byte strings
 * and a string.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

@ProtoDslMarker public class OperativeEventRequestDsl private constructor(
        private val _builder: gateway.v1.OperativeEventRequestOuterClass.OperativeEventRequest.Builder
) {
    public companion object {
        /**
         * The private constructor makes this internal factory the only entry point; PublishedApi
         * exposes it to public inline builder functions.
         */
        @kotlin.jvm.JvmSynthetic @kotlin.PublishedApi internal fun _create(builder: gateway.v1.OperativeEventRequestOuterClass.OperativeEventRequest.Builder): OperativeEventRequestDsl = OperativeEventRequestDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic @kotlin.PublishedApi
    internal fun _build(): gateway.v1.OperativeEventRequestOuterClass.OperativeEventRequest = _builder.build()

    /**
     * <pre>
     * Campaign state
     * </pre>
     */

    public var campaignState: gateway.v1.CampaignStateOuterClass.CampaignState
        @JvmName("getCampaignState")
        get() = _builder.hasCampaignState().let {_builder.campaignState }
        @JvmName("setCampaignState")
        set(value) {
              _builder.setCampaignState(value)
          }

    /**
     * <pre>
     * Static device info
     * </pre>
     */

    public var staticDeviceInfo: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo
        @JvmName("getStaticDeviceInfo")
        get() = _builder.hasStaticDeviceInfo().let {_builder.staticDeviceInfo }
        @JvmName("setStaticDeviceInfo")
        set(value) {
              _builder.setStaticDeviceInfo(value)
          }

    /**
     * <pre>
     * Dynamic device info
     * </pre>
     */

    public var dynamicDeviceInfo: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo
        @JvmName("getDynamicDeviceInfo")
        get() = _builder.hasDynamicDeviceInfo().let {_builder.dynamicDeviceInfo }
        @JvmName("setDynamicDeviceInfo")
        set(value) {
              _builder.setDynamicDeviceInfo(value)
          }

    public var eventType: gateway.v1.OperativeEventRequestOuterClass.OperativeEventType
        /**
         * The enum is read and written through the builder's typed accessors, so callers work with
         * enum constants rather than raw numbers.
         */
        @JvmName("getEventType")
        get() = _builder.eventType
        @JvmName("setEventType")
        set(value) {
              _builder.setEventType(value)
          }

     /**
      * eventId, impressionOpportunityId, trackingToken and additionalData are opaque ByteStrings
      * forwarded without any checks.
      */
     public var eventId: com.google.protobuf.ByteString
        @JvmName("getEventId")
        get() = _builder.eventId
        @JvmName("setEventId")
        set(value) {
              _builder.setEventId(value)
          }

    public var sessionCounters: gateway.v1.SessionCountersOuterClass.SessionCounters
        @JvmName("getSessionCounters")
        get() = _builder.hasSessionCounters().let {_builder.sessionCounters }
        @JvmName("setSessionCounters")
        set(value) {
              _builder.setSessionCounters(value)
          }

     public var sid: kotlin.String
        @JvmName("getSid")
        get() = _builder.sid
        @JvmName("setSid")
        set(value) {
              _builder.setSid(value)
          }

    /**
     * <pre>
     * Impression opportunity id
     * </pre>
     */
     public var impressionOpportunityId: com.google.protobuf.ByteString
        @JvmName("getImpressionOpportunityId")
        get() = _builder.impressionOpportunityId
        @JvmName("setImpressionOpportunityId")
        set(value) {
              _builder.setImpressionOpportunityId(value)
          }

    /**
     * <pre>
     * Tracking token
     * </pre>
     */
     public var trackingToken: com.google.protobuf.ByteString
        @JvmName("getTrackingToken")
        get() = _builder.trackingToken
        @JvmName("setTrackingToken")
        set(value) {
              _builder.setTrackingToken(value)
          }

    /**
     * <pre>
     * Additional operative data
     * </pre>
     */
     public var additionalData: com.google.protobuf.ByteString
        @JvmName("getAdditionalData")
        get() = _builder.additionalData
        @JvmName("setAdditionalData")
        set(value) {
              _builder.setAdditionalData(value)
          }
}
