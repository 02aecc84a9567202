/*
 * Single-method callback whose boxed Boolean arguments Java allows to be null.
 */
package com.common.route.age;

public interface ShowAgeCallBack {

    void ageFinish(Boolean isOver13, Boolean isShown);
}
