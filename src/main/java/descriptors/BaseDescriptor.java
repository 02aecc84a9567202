package descriptors;

public interface BaseDescriptor {
}
