/*
 * Base class for an ad-network adapter. Subclasses must implement the abstract core of video,
 * interstitial and banner handling plus the activity lifecycle and back-press hooks. Every other
 * non-abstract method except getBannerHeight has a default that does nothing or returns false, so
 * a subclass overrides only the formats its network supports, and callers see unsupported formats
 * as never ready. Most formats have init, load, readiness and show methods, with report methods
 * for request, click and back events. The class itself enforces no order among these calls.
 */
package ads.manager;

import com.common.common.UserAppHelper;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.common.common.utils.DisplayUtil;

import java.util.Map;

import config.AdConfig2;
import config.AdPlatConfig2;
import config.AdRequest2;
import config.AdzConfig;
import config.IconConfig;
import config.SplashConfig;

import app.ads.listener.BannerEventListener;
import app.ads.listener.CollaspBannerShowListener;
import app.ads.listener.IconListener;
import app.ads.listener.InterstitialListener;
import app.ads.listener.SplashListener;
import app.ads.listener.VideoListener;

public  abstract  class AdsManager2 {

    /**
     * Required video setup from an AdRequest2 with events sent to the listener; isVideoReady,
     * loadVideo and showVideo complete that set and are also abstract.
     */
    public abstract  void initVideo(AdRequest2 adRequest2, Context act, VideoListener listener);

    public abstract  void initInterstitial(AdzConfig adzConfig, Context activity, InterstitialListener listener);

    /**
     * Takes the same kind of string argument as showInterstitial.
     */
    public abstract boolean isInterstitialReady(String v);

    /**
     * Only initBanner and hiddenBanner are abstract here; loadBanner and showBanner default to
     * no-ops, so a subclass must override them for those calls to have any effect.
     */
    public abstract  void initBanner(AdPlatConfig2 adzConfig, Context activity, BannerEventListener listener, ViewGroup banner);

    public abstract  void hiddenBanner();

    /**
     * The default ignores dstY.
     */
    public    void setBannerDstY(int dstY){

    }
    /**
     * The default is 50 dp converted to pixels with the application context from UserAppHelper, so
     * the result scales with screen density: about 100 px at density 2.0. Adapters with other
     * banner sizes override it.
     */
    public int getBannerHeight(){
        return DisplayUtil.dpToPx(UserAppHelper.getInstance().getAppContext(), 50.0f);
    }

    public void loadBanner(){

    }

    public void showBanner(int w,boolean isH,int offset){

    }

    public abstract boolean isVideoReady();

    /**
     * The lifecycle and back-press hooks are abstract, so every adapter must decide how to handle
     * them, even if it does so with an empty body.
     */
    public abstract boolean onBackPressed();
    public abstract void onConfigurationChanged(Context act, Configuration var);
    public abstract void resume(Context context);
    public abstract void stop(Context context);
    public abstract void pause(Context context);
    public abstract  void loadInterstitial();
    public abstract   void showInterstitial(String v);
    public abstract void showVideo(String v);
    public abstract  void loadVideo();



    /**
     * The optional hooks from here on have empty default bodies, so calling one on an adapter that
     * does not override it has no effect.
     */
    public void openTestMode(){}
    public void    onDestroy(){}
    public  void  startRquestAds(Context ctx){

    }

    public void  initInGameFirstSceneLoadEnd(Context act){

    }
    /**
     * The default ignores the new config map, so an adapter keeps any AdConfig2 values it stored
     * earlier unless it overrides this.
     */
    public void reSetConfig(Map<String,AdConfig2> adConfigHashMap){


    }


    public void  initSplashSdk(Application application){

    }
    public void initAdsSdk(Application application){

    }

    public void initGamePlayInterstitial(AdzConfig adzConfig, Context act, InterstitialListener interstitalListener){

    }

    public void showGamePlayInterstitial(String v){

    }

    /**
     * Game-play interstitial readiness defaults to false, matching the no-op init, load and show
     * defaults.
     */
    public boolean isGamePlayInterstitialReady(String v){
        return false;
    }
    public void   loadAdsFirstinit(){

    }
    /**
     * Each report method comes as an overload with a string argument and one without. Both default
     * to no-ops, so an adapter must override whichever one its callers use.
     */
    public void   reportVideoRequest(String p){

    }
    public void   reportVideoRequest(){

    }
    public void   reportVideoClick(String p){

    }
    public void   reportVideoClick(){

    }
    public void   reportVideoBack(String p){

    }
    public void   reportVideoBack(){

    }
    public void  loadGamePlayInterstitial(){

    }



    /**
     * The third banner slot, the collapsible banner, splash, insert video, custom video and icon
     * formats all follow this pattern. Each has init, load and show methods, hide methods where a
     * format has them, a readiness check that defaults to false, and report hooks.
     */
    public  void initBanner3(AdPlatConfig2 adzConfig, Context activity, BannerEventListener listener, ViewGroup banner){

    }
    public  void hiddenBanner3(){

    }
    public  boolean isBanner3Ready() {
        return false;
    }

    public void  loadBanner3(){

    }

    public  void showBanner3(int w,boolean isH,int offset){

    }

    public void  StarActPause(){

    }
    public void  StarActResume(){

    }
    public void  reportBanner3Request(){

    }

     ///折叠框
    public void  initCollaspBanner(AdPlatConfig2 adPlatConfig2, Context ctx, BannerEventListener bannerEventListener, ViewGroup viewGroup){

    }

    public void   loadCollaspBanner(){

    }

    public void   showCollaspBanner(int w,boolean isH,int offset){

    }

    public void  hiddenCollaspBanner(){

    }

    public    boolean   isCollaspBannerReady(){
        return false;
    }
    public void   reportCollaspBannerRequest(){

    }

    public void setCollaspBannerShowListener(CollaspBannerShowListener collaspBannerShowListener){

    }

    public void initSplash(ViewGroup viewGroup, SplashConfig splashAdConfig, Context act, SplashListener splashListener){

    }

    public void showSplash(){

    }

    public void removeSplash(Context act){

    }

    public void initInsertVideo(AdRequest2 adRequest2,Context act,VideoListener videoListener){

    }

    public void loadInsertVideo(){

    }

    public void showInsertVideo(String p){

    }

    public void  showInsertVideo(){

    }
    public boolean isInsertVideoReady(){
        return false;
    }

    public void reportInsertVideoRequest(){

    }
      public void reportInsertVideoRequest(String p){

    }

    public void reportInsertVideoClick(){

    }
    public void reportInsertVideoClick(String p){

    }
    public void reportInsertVideoBack(){

    }
    public void reportInsertVideoBack(String p){

    }

     public void  initCustomVideo(AdRequest2 adRequest2,Context act,VideoListener videoListener){

     }

    public void  loadCustomVideo(){

    }

    public void  showCustomVideo(){

    }
    public boolean isCustomVideoReady(){
        return false;
    }

    public void reportCustomVideoRequest(){

    }
    public void  reportCustomVideoClick(){

    }
    public void reportCustomVideoBack(){

    }

    //图标广告
    public void initIcon(IconConfig adRequest, Context act, IconListener iconsListener){

    }
    public void   loadIconAds(){

    }
    public void   showIconAds(){

    }
    public boolean isIconReady(){

        return false;
    }
    public void    reportIconClick(){

    }

    /**
     * Returns false by default, alongside a no-op initAndLoadHotSplash.
     */
    public boolean  showHotSplash(){
        return false;
    }
    public void  initAndLoadHotSplash(ViewGroup viewGroup, SplashConfig units, Context activity, SplashListener listener){

    }

    /**
     * The default discards the request code, result code and Intent.
     */
    public void  onActivityResult(int requestCode, int resultCode, Intent data){

    }
}
