/*
 * Abstract base that declares MemberInfo without adding members, leaving its methods to
 * subclasses.
 */
package reflect;

import structure.MemberInfo;

public abstract class AbstractMemberInfo implements MemberInfo {
}
