package members;

public interface MemberInfo {
}
