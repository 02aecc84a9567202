/*
 * A receiver context bound to a declaration descriptor, which it exposes publicly; its text form
 * shows only the descriptor.
 */
package context

import descriptor.Descriptor
import types.KotlinType

class DeclarationContext(
    val declarationDescriptor: Descriptor,
    receiverType: KotlinType,
    owner: ReceiverOwner?
) : ReceiverContext(receiverType, owner) {
    override fun toString(): String {
        return "Cxt { $declarationDescriptor }"
    }
}
