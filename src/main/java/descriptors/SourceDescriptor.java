package descriptors;

public interface SourceDescriptor {
}
