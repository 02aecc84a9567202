/*
 * Implements the share route: init runs the share initializer, and both shareApp overloads send
 * the request to one ShareHelper that is created on first use.
 */
package app.share;

import com.common.route.share.ShareProvider;
import com.common.share.ShareHelper;

import sharing.ShareInitializer;

/**
 * Forwards share requests to a lazily created share helper.
 */
public class AppShareProvider implements ShareProvider {
    private ShareHelper shareHelper;

    @Override
    public void init() {
        ShareInitializer.init();
    }

    @Override
    public void shareApp(int shareTo, String title, String description, String url, String[] imgUrl, int isOrigin){
        // The isOrigin argument is dropped, so both overloads behave the same.
        shareApp(shareTo, title, description, url, imgUrl);
    }

    @Override
    public void shareApp(int shareTo, String title, String description, String url, String[] imgUrl) {
        // Created once per provider, then reused by later shares.
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }

        shareHelper.share(shareTo, title, description, url, imgUrl);
    }
}
