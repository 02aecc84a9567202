/*
 * Declares the contract for a class-like declaration: its ClassKind, Modality and visibility,
 * several MemberScope views, related AYIi_2 and jAwr_2 declarations, and a few boolean properties.
 * Only jWOz builds a scope from an argument, a azzVw_2 refiner; the other scope accessors take
 * none. LxwLZ, YCENs and nDKNf may return null, so callers must check.
 */
package c4;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind;
import kotlin.reflect.jvm.internal.impl.descriptors.Modality;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;

import l5.azzVw_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AYIi_2 extends ql_2, Ef_2 {
    boolean AT();

    @Override
    @NotNull
    Row_2 AYIi_5();

    @NotNull
    List<CXCrq_2> CWlg();

    @NotNull
    Collection<AYIi_2> GLS();

    @Override
    @NotNull
    List<XkckM_2> IvbGM();

    @Nullable
    AYIi_2 LxwLZ();

    @NotNull
    Collection<jAwr_2> Nwzha();

    boolean Oe();

    @Override
    @NotNull
    l5.pzz_2 SLt();

    @NotNull
    MemberScope TlJqI();

    @Nullable
    jAwr_2 YCENs();

    @NotNull
    ClassKind getKind();

    @Override
    @NotNull
    cl_2 getVisibility();

    @Override
    @NotNull
    Modality hcJ();

    boolean isInline();

    @NotNull
    AYIi_2 jAwr();

    @NotNull
    MemberScope jWOz(@NotNull azzVw_2 kotlinTypeRefiner);

    boolean jhlX();

    @NotNull
    CXCrq_2 kyYax();

    /**
     * The type argument is l5.pzz_2, the same type SLt returns, not the c4.pzz_2 that CXCrq_2
     * extends.
     */
    @Nullable
    EuYC_2<l5.pzz_2> nDKNf();

    boolean qCdC();

    @NotNull
    MemberScope rY();

    @NotNull
    MemberScope vb();
}
