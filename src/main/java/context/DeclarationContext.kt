package context

import kotlin.reflect.jvm.internal.impl.descriptors.jAwr_2
import types.KotlinType

class DeclarationContext(
    val declarationDescriptor: jAwr_2,
    receiverType: KotlinType,
    owner: ReceiverOwner?
) : ReceiverContext(receiverType, owner) {
    /**
     * Only the descriptor is shown; the receiver type is left out of this text.
     */
    override fun toString(): String {
        return "Cxt { $declarationDescriptor }"
    }
}
