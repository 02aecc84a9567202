// Stand-in for the Bigo Ads SDK (sg.bigo.ads): only the members the app calls.
package sg.bigo.ads;

public enum ConsentOptions {
    GDPR, COPPA
}
