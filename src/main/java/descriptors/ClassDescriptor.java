package descriptors;

import descriptor.Descriptor;

public interface ClassDescriptor extends Descriptor {
}
