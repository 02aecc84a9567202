/*
 * A receiver context bound to a class descriptor, whose text form shows the inherited type and
 * then the descriptor.
 */
package context

import descriptors.ClassDescriptor
import types.KotlinType

class ClassContext(
    private val classDescriptor: ClassDescriptor,
    receiverType: KotlinType,
    owner: ReceiverOwner?
) : ReceiverContext(receiverType, owner) {
    override fun toString(): String {
        return "$type: Ctx { $classDescriptor }"
    }
}
