/*
 * Builds one DeveloperConsentOption protobuf message through a wrapped builder, using create, then
 * property assignments, then build. Unlike most of these DSL properties, type can be read back, so
 * a block may branch on a type it already set.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

@ProtoDslMarker
class DeveloperConsentOptionDsl private constructor(
    private val builder: DeveloperConsentOuterClass.DeveloperConsentOption.Builder
) {
    companion object {
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun create(builder: DeveloperConsentOuterClass.DeveloperConsentOption.Builder): DeveloperConsentOptionDsl = DeveloperConsentOptionDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun build(): DeveloperConsentOuterClass.DeveloperConsentOption = builder.build()

    /**
     * Reads go to builder.getType(), so the getter returns whatever the builder holds, including a
     * value set before this wrapper was created.
     */
    var type: DeveloperConsentOuterClass.DeveloperConsentType
        @JvmName("getType")
        get() = builder.getType()
        @JvmName("setType")
        set(value) {
            builder.setType(value)
        }

    var value: DeveloperConsentOuterClass.DeveloperConsentChoice
        @JvmName("getValue")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for value."
        )
        @JvmName("setValue")
        set(value) {
            builder.setValue(value)
        }

    var customType: kotlin.String
        @JvmName("getCustomType")
        get() = throw UnsupportedOperationException(
            "The getter is not implemented for customType."
        )
        @JvmName("setCustomType")
        set(value) {
            builder.setCustomType(value)
        }
}
