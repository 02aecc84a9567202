/*
 * Wraps the protobuf builder for the initialization request so that Kotlin code can set its fields
 * as properties. Every accessor forwards to the single wrapped builder, which is the only state,
 * and _build produces the message from whatever has been set. Instances come only from the
 * companion's _create. The fields include nested messages, byte strings, strings and a Boolean.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

@ProtoDslMarker public class InitializationRequestDsl private constructor(
        private val _builder: gateway.v1.InitializationRequestOuterClass.InitializationRequest.Builder
) {
    public companion object {
        /**
         * This is the sole way to construct the DSL; being internal with PublishedApi, it is
         * reachable from public inline functions only.
         */
        @kotlin.jvm.JvmSynthetic @kotlin.PublishedApi internal fun _create(builder: gateway.v1.InitializationRequestOuterClass.InitializationRequest.Builder): InitializationRequestDsl = InitializationRequestDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic @kotlin.PublishedApi
    internal fun _build(): gateway.v1.InitializationRequestOuterClass.InitializationRequest = _builder.build()

    /**
     * <pre>
     * Client specific information
     * </pre>
     */

    public var clientInfo: gateway.v1.ClientInfoOuterClass.ClientInfo
        @JvmName("getClientInfo")
        get() = _builder.hasClientInfo().let {_builder.clientInfo }
        @JvmName("setClientInfo")
        set(value) {
              _builder.setClientInfo(value)
          }

    /**
     * <pre>
     * Device specific information
     * </pre>
     */

    public var deviceInfo: gateway.v1.InitializationRequestOuterClass.InitializationDeviceInfo
        @JvmName("getDeviceInfo")
        get() = _builder.hasDeviceInfo().let {_builder.deviceInfo }
        @JvmName("setDeviceInfo")
        set(value) {
              _builder.setDeviceInfo(value)
          }

     /**
      * The ByteString fields hold raw bytes that are passed through without being inspected or
      * copied by this class.
      */
     public var privacy: com.google.protobuf.ByteString
        @JvmName("getPrivacy")
        get() = _builder.privacy
        @JvmName("setPrivacy")
        set(value) {
              _builder.setPrivacy(value)
          }

     public var cache: com.google.protobuf.ByteString
        @JvmName("getCache")
        get() = _builder.cache
        @JvmName("setCache")
        set(value) {
              _builder.setCache(value)
          }

     public var legacyFlowUserConsent: kotlin.String
        @JvmName("getLegacyFlowUserConsent")
        get() = _builder.legacyFlowUserConsent
        @JvmName("setLegacyFlowUserConsent")
        set(value) {
              _builder.setLegacyFlowUserConsent(value)
          }

     public var auid: com.google.protobuf.ByteString
        @JvmName("getAuid")
        get() = _builder.auid
        @JvmName("setAuid")
        set(value) {
              _builder.setAuid(value)
          }

     public var idfi: kotlin.String
        @JvmName("getIdfi")
        get() = _builder.idfi
        @JvmName("setIdfi")
        set(value) {
              _builder.setIdfi(value)
          }

    /**
     * <pre>
     * Client session id
     * </pre>
     */
     public var sessionId: com.google.protobuf.ByteString
        @JvmName("getSessionId")
        get() = _builder.sessionId
        @JvmName("setSessionId")
        set(value) {
              _builder.setSessionId(value)
          }

     public var analyticsUserId: kotlin.String
        @JvmName("getAnalyticsUserId")
        get() = _builder.analyticsUserId
        @JvmName("setAnalyticsUserId")
        set(value) {
              _builder.setAnalyticsUserId(value)
          }

     /**
      * An unset isFirstInit reads as false, the same as an explicit false.
      */
     public var isFirstInit: kotlin.Boolean
        @JvmName("getIsFirstInit")
        get() = _builder.isFirstInit
        @JvmName("setIsFirstInit")
        set(value) {
              _builder.setIsFirstInit(value)
          }
}
