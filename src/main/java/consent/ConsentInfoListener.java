package consent;

/**
 * Result of the consent information request: whether the user is located in the EEA, or why the
 * request failed.
 */
public interface ConsentInfoListener {
    /**
     * Called instead of onUpdated when the request fails.
     */
    void onUpdateFailed(String errorDescription);

    void onUpdated(boolean isUserLocationInEea);
}
