/*
 * Adds a numeric type and subtype to a platform login adapter.
 */
package app.login2;

import provider.PlatformBase;

public interface LoginTypeInfo extends PlatformBase, LoginAdapter {
    int getType();
    int getSubType();
}
