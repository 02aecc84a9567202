/*
 * Sorts descriptors by a fixed rank table, with higher ranks first, and then by name. kindRank
 * gives each descriptor a rank from 8 down to 0 by testing its type in a set order.
 * compareByKindAndName subtracts the two ranks and uses names only when the ranks tie. compare
 * turns its null "undecided" result into 0.
 */
package app.row.compare;

import descriptors.ExtensionDescriptor;
import descriptors.PackageDescriptor;
import descriptor.Descriptor;
import descriptors.ClassDescriptor;

import java.util.Comparator;

import org.jetbrains.annotations.Nullable;

/**
 * Orders descriptors by their kind rank first and by their name second.
 */
public class DescriptorComparator implements Comparator<Descriptor> {

    /**
     * Shared instance.
     */
    public static final DescriptorComparator INSTANCE = new DescriptorComparator();

    /**
     * Callers outside the class use the shared INSTANCE, which keeps no state.
     */
    private DescriptorComparator() {}

    /**
     * @return < 0 , if self < second, 0, if self == second, > 0 if self > second, null if kind and name don't decide
     */
    @Nullable
    private static Integer compareByKindAndName(Descriptor self, Descriptor second) {
        {
            // Higher kind rank goes first
            int diff = kindRank(second) - kindRank(self);
            // The subtraction is reversed so higher ranks sort earlier: a top-kind descriptor (8)
            // against a ClassDescriptor (2) gives 2 − 8 = −6. Ranks stay within 0–8, so the
            // subtraction cannot overflow.
            if (diff != 0) {
                return diff;
            }
        }

        // Two top-kind descriptors count as equal, so their names are never compared.
        if (DescriptorKinds.isTopKind(self) && DescriptorKinds.isTopKind(second)) {
            return 0;
        }

        {
            // then by name
            int diff = self.getName().compareTo(second.getName());
            if (diff != 0) {
                return diff;
            }
        }

        return null;
    }

    private static int kindRank(Descriptor descriptor) {
        if (DescriptorKinds.isTopKind(descriptor)) {
            return 8;
        }
        else if(descriptor instanceof kotlin.reflect.jvm.internal.impl.descriptors.ql_2) {
            return 7;
        }
        else if (descriptor instanceof ExtensionDescriptor) {
            // An ExtensionDescriptor without a receiver ranks 6 and one with a receiver ranks 5,
            // so receiver-less ones come first.
            if (((ExtensionDescriptor) descriptor).getExtensionReceiver() == null) {
                return 6;
            }
            else {
                return 5;
            }
        }
        else if (descriptor instanceof kotlin.reflect.jvm.internal.impl.descriptors.oEW_2) {
            if (((kotlin.reflect.jvm.internal.impl.descriptors.oEW_2) descriptor).edDm() == null) {
                return 4;
            }
            else {
                return 3;
            }
        }
        else if (descriptor instanceof ClassDescriptor) {
            return 2;
        }
        else if (descriptor instanceof PackageDescriptor) {
            return 1;
        }
        else {
            // Types that match no branch rank lowest and sort after all others.
            return 0;
        }
    }

    @Override
    public int compare(Descriptor self, Descriptor second) {
        Integer result = compareByKindAndName(self, second);
        // Same rank and equal names give null, which becomes 0 here.
        return (result != null) ? result : 0;
    }
}
