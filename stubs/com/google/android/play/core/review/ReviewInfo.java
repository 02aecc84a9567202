/*
 * Stand-in for Google Play Core's in-app review (com.google.android.play:review), which Maven
 * Central does not serve. The token of one granted review flow.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
