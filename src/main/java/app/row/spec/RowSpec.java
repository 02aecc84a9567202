/*
 * Marks row specs as DescriptorMarker types and declares no methods.
 */
package app.row.spec;

import descriptors.DescriptorMarker;

public interface RowSpec extends DescriptorMarker {
}
