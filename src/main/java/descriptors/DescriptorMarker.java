package descriptors;

public interface DescriptorMarker {
}
