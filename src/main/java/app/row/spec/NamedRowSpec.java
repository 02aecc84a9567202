/*
 * Adds nothing to RowSpec; it serves only as a marker subtype.
 */
package app.row.spec;

public interface NamedRowSpec extends RowSpec {
}
