/*
 * Listener notified of consent changes and of a received company identifier.
 */
package gdpr;

public interface ConsentCallback {
    void onConsentChanged(boolean isConsentGiven);

    void onCompanyIdReceived(String companyId);
}
