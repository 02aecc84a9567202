/*
 * Declares an element with a non-null value whose substitution through ql_5 may yield null.
 */
package c4;

import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CXCrq_2 extends pzz_2 {

    @NotNull
    g5.TorteTor_2 getValue();

    @Nullable
    CXCrq_2 ql_5(@NotNull TypeSubstitutor substitutor);
}
