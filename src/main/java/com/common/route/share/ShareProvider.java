/*
 * Declares init plus two shareApp overloads. The second adds an int shareFrom, and both take an
 * array of image URLs.
 */
package com.common.route.share;

import provider.PlatformBase;

public interface ShareProvider extends PlatformBase {

    void init();

    void shareApp(int shareTo, String title, String description, String url, String[] imgUrl);

    void shareApp(int shareTo, String title, String description, String url, String[] imgUrl, int shareFrom);
}
