package com.common.ad;

/**
 * Waits for GooglePayManager's subscription query to finish.
 */
public interface RegionHelper {
    /**
     * Carries no result, so the outcome must be read elsewhere.
     */
    void onQuerySubsFinish();
}
