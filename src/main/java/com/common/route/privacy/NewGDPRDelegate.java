/*
 * Like GDPRDelegate, except that onComplete also receives the int style.
 */
package com.common.route.privacy;

public interface NewGDPRDelegate {

    void onComplete(int style, int resultCode, String msg);
}
