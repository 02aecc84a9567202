/*
 * Relays results from platform services back into the game by turning each callback's arguments
 * into a named event that is delivered on the OpenGL rendering thread. A handler looks up the
 * current activity through ActManager, casts it to GameAct, takes its GLSurfaceView and queues a
 * Runnable with queueEvent. When that Runnable runs, it builds a fresh HashMap of boxed arguments,
 * or takes a list as received, and passes it to invokeMapCallback or invokeListCallback. Those two
 * static helpers fetch the activity again on the GL thread and hand the event name and payload to
 * GameAct. The bridge keeps no state of its own apart from its lazily created singleton.
 */
package app.callback;

import android.opengl.GLSurfaceView;

import com.common.common.act.v2.ActManager;
import com.common.game.GameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton implementation of BaseNativeCallback. The private constructor leaves getInstance as
 * the only way to obtain the bridge, so every caller shares one object that carries no per-event
 * state.
 */
public class NativeCallbackBridge extends BaseNativeCallback {

    /**
     * Holds the single bridge. It is volatile so that a thread which reads a non-null value in the
     * unlocked check of getInstance also sees the constructor's writes as complete.
     */
    private static volatile NativeCallbackBridge instance = null;

    /**
     * Private, so no code outside this class can create a second bridge.
     */
    private NativeCallbackBridge() {}

    /**
     * Returns the shared bridge, typed as BaseNativeCallback, and creates it on first use with
     * double-checked locking. The unlocked test skips the lock once the instance exists. The
     * second test, inside the lock, stops two threads that both saw null from each constructing a
     * bridge.
     */
    public static BaseNativeCallback getInstance() {
        if (instance == null) {
            synchronized (NativeCallbackBridge.class) {
                // Checked again under the class lock because a thread that waited on the lock may
                // find that another thread already created the instance.
                if (instance == null) {
                    instance = new NativeCallbackBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Reports the outcome of sending a file to the watch as the event
     * sendFileToWatchOnSendResultCallBack, with the int result boxed to Integer under code. If the
     * activity has no surface view, nothing is queued, so the result is dropped and never retried.
     */
    @Override
    public void onSendFileResult(int code) {
        log("sendFileToWatchSendResultCallBack");
        // The cast throws ClassCastException if ActManager holds an activity that is not a
        // GameAct, and the getter call throws NullPointerException when there is no activity at
        // all. In this handler and most others, only the returned view is tested for null.
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            // queueEvent hands the Runnable to the GLSurfaceView rendering thread, so the game
            // receives the event on the thread that drives its GL context rather than on the
            // thread that called this method.
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        // The map is built inside run, so it is allocated on the GL thread when
                        // the event executes, not when it is queued. Each execution therefore gets
                        // its own map.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", code);
                        invokeMapCallback("sendFileToWatchOnSendResultCallBack", map);
                    }
                });
        }
    }
    
    /**
     * Forwards the result of uploading login data to the server as serverLoginUploadDataCallBack,
     * carrying code and key. The key goes in as given, and HashMap accepts a null value, so a null
     * key arrives as a present entry whose value is null.
     */
    @Override
    public void onServerLoginUploadData(int code, String key) {
        logServer("serverLoginUploadDataCallBack code:" + code + " key:" + key);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("key", key);
                            invokeMapCallback("serverLoginUploadDataCallBack", map);
                        }
                    });
        }
    }

    /**
     * Forwards an ad eCPM report as AdECPMCallBack. adzType is boxed to Integer and ecpm to
     * Double, so whatever reads the map must expect those wrapper types. For example, 3 and 1.25
     * arrive as Integer 3 and Double 1.25.
     */
    @Override
    public void onAdEcpm(int adzType, double ecpm) {
        log("adECPMCallBack adzType:" + adzType + " ecpm:" + ecpm);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("adzType", adzType);
                            map.put("ecpm", ecpm);
                            invokeMapCallback("AdECPMCallBack", map);
                        }
                    });
        }
    }

    /**
     * Reports the result of sending a message to the watch as
     * sendMessageToWatchOnSendResultCallBack, with code boxed to Integer. The work follows the
     * same lookup, null check and queueing pattern as the file-send result.
     */
    @Override
    public void onSendMessageResult(int code) {
        log("sendMessageToWatchSendResultCallBack");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", code);
                        invokeMapCallback("sendMessageToWatchOnSendResultCallBack", map);
                    }
                });
        }
    }

    /**
     * Passes the gift query result to the game as getQryGivenGiftCallback through
     * invokeListCallback, with no map wrapper. The list is also turned into text for the log line
     * before anything is queued, so a null list logs as null and is still forwarded.
     */
    @Override
    public void onGivenGiftQueried(List<Map<String, String>> result) {
        logServer("getQryGivenGiftByPlatCallback---result:" + result);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        // Runs after this method has returned and uses the list reference captured
                        // from the parameter. Any change made to that list between queueing and
                        // this call is what the game receives.
                        invokeListCallback("getQryGivenGiftCallback", result);
                    }
                });
        }
    }

    /**
     * Forwards the result of uploading user data at login as loginUploadUserDataCallback, carrying
     * code as Integer and key as String, under the same two keys that onServerLoginUploadData uses
     * for a different event name.
     */
    @Override
    public void onLoginUploadUserData(int code, String key) {
        log("loginUploadUserDataCallback---code:" + code + ",key:" + key);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("key", key);
                            invokeMapCallback("loginUploadUserDataCallback", map);
                        }
                    });
        }
    }

    /**
     * Forwards the file path of a generated QR code image as createQRcodeCallback under the single
     * key path. The string is passed through unchanged and is never checked for existence.
     */
    @Override
    public void onQrCodeCreated(String path) {
        log("获取二维码的回调, path:" + path);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("path", path);
                        invokeMapCallback("createQRcodeCallback", map);
                    }
                });
        }
    }

    /**
     * The only handler here that tests the activity itself as well as its view before queueing,
     * and that logs when it drops the event instead of returning silently. Casting a null activity
     * succeeds in Java, so the null test after the cast is reached.
     */
    @Override
    public void onVideoButtonStatusChanged(int status) {
        log("nativeSetVideoButtonStatus---status:" + status);
        GameAct game = ((GameAct) ActManager.getInstance().getAct());
        if (game != null && game.getGameGLSurfaceView() != null) {
            // getGameGLSurfaceView is called a second time here because the view checked above was
            // not stored. This relies on the getter returning the same non-null view on both
            // calls.
            game.getGameGLSurfaceView().queueEvent(
                new Runnable() {
                    // Sends setVideoButtonStatus with the status boxed to Integer. This runs only
                    // if both null checks above passed when the handler was called.
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("status", status);
                        invokeMapCallback("setVideoButtonStatus", map);
                    }
                }
            );
        } else {
            // Reached when there is no activity or it has no surface view. The status update is
            // discarded, not stored for later.
            log("nativeSetVideoButtonStatus---gameAct or GLSurfaceView is null, return.");
        }
    }
    
    /**
     * Forwards the path of an image taken from the album or camera as imagePickCallback under
     * path. The same key name is used by the QR code and file-selector events, which use different
     * event names.
     */
    @Override
    public void onImagePicked(String path) {
        log("图片相册和拍照获取成功的回调, path:" + path);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("path", path);
                        invokeMapCallback("imagePickCallback", map);
                    }
                });
        }
    }

    /**
     * Tells the game that a video finished, as afterVideo carrying videoFlag boxed to Integer.
     * Neither the activity nor its view is tested for null, so a missing one throws
     * NullPointerException here instead of dropping the event.
     */
    @Override
    public void onAfterVideo(int videoFlag, long rewardTime) {
        log("afterVideo---videoFlag:" + videoFlag + ",rewardTime:" + rewardTime);
        GameAct gameAct = (GameAct)ActManager.getInstance().getAct();
        // The view is dereferenced directly, unlike the handlers that first store it and compare
        // it with null.
        gameAct.getGameGLSurfaceView().queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("videoFlag", videoFlag);
                        invokeMapCallback("afterVideo", map);
                    }
                }
        );
    }

    /**
     * Reports a failed purchase on the shared buyProductCallBack event. The game tells the three
     * purchase outcomes apart only by the Integer under type: 4 here, 2 from onStartNewOrder and 3
     * from onPlatPaySucceed. The key is spelled orderID although the parameter is orderId.
     */
    @Override
    public void onPayFailed(String orderId, String errorMsg) {
        logServer("payFailedCallback---orderId:" + orderId + ",errorMsg:" + errorMsg);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            // The literal 4 is boxed to Integer, which is the same wrapper type
                            // that the int-based handlers put into their maps.
                            map.put("type", 4);
                            map.put("orderID", orderId);
                            map.put("errorMsg", errorMsg);
                            invokeMapCallback("buyProductCallBack", map);
                        }
                    });
        }
    }

    /**
     * Forwards code, msg, key and value as pullFenriRexCallback. Unlike most handlers, this one
     * writes no log line before queueing, so a dropped event leaves no trace here.
     */
    @Override
    public void onPullFenriRex(int code, String msg, String key, String value) {
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("msg", msg);
                            map.put("key", key);
                            map.put("value", value);
                            invokeMapCallback("pullFenriRexCallback", map);
                        }
                    });
        }
    }

    /**
     * Sends serverLoginUserCenterCloseCallBack with an empty map rather than null, so the receiver
     * gets a map object with no entries for this event.
     */
    @Override
    public void onServerLoginUserCenterClose() {
        logServer("serverLoginStateExitCallBack");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            // A new empty HashMap is created on each run, so nothing can leak
                            // between deliveries of this event.
                            invokeMapCallback("serverLoginUserCenterCloseCallBack", new HashMap<String, Object>());
                        }
                    });
        }
    }

    /**
     * Forwards the account-cancellation status as getCancelAccountStatusCallback. code and status
     * become Integers and result stays a String, under keys that match the parameter names.
     */
    @Override
    public void onCancelAccountStatus(int code, int status, String result) {
        log("getCancelAccountStatusCallback---code:" + code + ",status:" + status + ",result:" + result);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("status", status);
                            map.put("result", result);
                            invokeMapCallback("getCancelAccountStatusCallback", map);
                        }
                    });
        }
    }

    /**
     * Forwards the outcome of uploading custom server data without a UI as
     * serverNoUiUploadCustomServerDataCallBack. state and key are both Strings here, unlike the
     * int code that the login upload handlers carry.
     */
    @Override
    public void onNoUiUploadCustomServerData(String state, String key) {
        logServer("serverNoUiLoginAccountExitCallBack state:" + state + " key:" + key);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("state", state);
                            map.put("key", key);
                            invokeMapCallback("serverNoUiUploadCustomServerDataCallBack", map);
                        }
                    });
        }
    }

    /**
     * Announces a newly started order on buyProductCallBack with type 2. errorMsg is filled with
     * an empty string, so this map has the same three keys as the failure and success events and
     * none of its values is null.
     */
    @Override
    public void onStartNewOrder(String orderId) {
        logServer("startNewOrderCallback, orderId:" + orderId);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("type", 2);
                            map.put("orderID", orderId);
                            // The empty-string value keeps the key set uniform across the three
                            // buyProductCallBack variants.
                            map.put("errorMsg", "");
                            invokeMapCallback("buyProductCallBack", map);
                        }
                    });
        }
    }

    /**
     * Reports a finished asset-module download as downloadGoogleAssetSuccessCallBack, carrying the
     * module name and the resulting asset path as Strings.
     */
    @Override
    public void onGoogleAssetDownloaded(String moduleName, String assetPath) {
        log("downloadGoogleAssetSuccessCallBack");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("moduleName", moduleName);
                            map.put("assetPath", assetPath);
                            invokeMapCallback("downloadGoogleAssetSuccessCallBack", map);
                        }
                    });
        }
    }

    /**
     * Forwards a redeem verification result as redeemVerifyCode. Here code is a String, not an
     * int, so the map holds a String under code, whereas the ranklist and login events store an
     * Integer under that key.
     */
    @Override
    public void onRedeemVerifyCode(String code, String msg) {
        log("redeemVerifyCodeCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("msg", msg);
                            invokeMapCallback("redeemVerifyCode", map);
                        }
                    });
        }
    }

    /**
     * Forwards the result of adding rank data as ranklistAddRankDataCallback, with code as Integer
     * and the server's result text passed through unparsed.
     */
    @Override
    public void onRanklistAddRankData(int code, String result) {
        log("ranklistAddRankDataCallback---code:" + code + ",result:" + result);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("result", result);
                            invokeMapCallback("ranklistAddRankDataCallback", map);
                        }
                    });
        }
    }

    /**
     * Forwards custom server data fetched without a UI as serverNoUiGetCustomServerDataCallBack,
     * carrying state, key and info as Strings under matching keys.
     */
    @Override
    public void onNoUiGetCustomServerData(String state, String key, String info) {
        logServer("serverNoUiGetCustomServerDataCallBack state:" + state + " key:" + key + " info:" + info);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("state", state);
                            map.put("key", key);
                            map.put("info", info);
                            invokeMapCallback("serverNoUiGetCustomServerDataCallBack", map);
                        }
                    });
        }
    }

    /**
     * Discards the value. Nothing is logged, queued or passed on to the game.
     */
    @Override
    public void ignoreString(String value) {
    }

    /**
     * Discards the list. Nothing is logged, queued or passed on to the game.
     */
    @Override
    public void ignoreList(List<Map<String, String>> values) {
    }

    /**
     * Still forwards the event as videoShow, carrying videoFlag, despite the deprecation marker.
     * As in onAfterVideo, the view is not null-checked, so a missing activity or view throws
     * instead of dropping the event.
     */
    @Override
    @Deprecated
    public void onVideoShow(final int videoFlag) {
        log("videoShow---videoFlag:" + videoFlag);
        GameAct gameAct = (GameAct)ActManager.getInstance().getAct();
        gameAct.getGameGLSurfaceView().queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("videoFlag", videoFlag);
                        invokeMapCallback("videoShow", map);
                    }
                }
        );
    }

    /**
     * Forwards the state of a phone or mail update without a UI as
     * serverNoUiLoginUpdatePhoneMailCallBack, with a single String under state.
     */
    @Override
    public void onNoUiLoginUpdatePhoneMail(String state) {
        logServer("serverNoUiLoginUpdatePhoneMailCallBack state:" + state);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("state", state);
                            invokeMapCallback("serverNoUiLoginUpdatePhoneMailCallBack", map);
                        }
                    });
        }
    }

    /**
     * Reports the status of copying into the system DCIM folder as copy2SystemDCIMCallback. The
     * final modifier is not needed for the capture: the other handlers capture parameters that are
     * only effectively final.
     */
    @Override
    public void onCopyToSystemDcim(final int status) {
        log("copy2SystemDCIMCallback---status:" + status);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("status", status);
                            invokeMapCallback("copy2SystemDCIMCallback", map);
                        }
                    });
        }
    }

    /**
     * Forwards the path chosen in the server file selector as serverFileSelectorCallBack. The same
     * lookup and null check apply, written here with the brace on its own line.
     */
    @Override
    public void onServerFileSelected(String path) {
        log("serverFileSelectorCallBack path:" + path);
        GLSurfaceView gameGLSurfaceView = ((GameAct)ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView)
        {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("path", path);
                        // This is the same static invokeMapCallback that the other handlers call
                        // unqualified. The class name only makes the target explicit.
                        NativeCallbackBridge.invokeMapCallback("serverFileSelectorCallBack", map);
                    }
                });
        }
    }

    /**
     * Forwards the state of a login without a UI as serverNoUiLoginCallBack, with one String entry
     * under state.
     */
    @Override
    public void onNoUiLogin(String state) {
        logServer("serverNoUiLoginCallBack state:" + state);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("state", state);
                            invokeMapCallback("serverNoUiLoginCallBack", map);
                        }
                    });
        }
    }

    /**
     * Forwards a game login result as loginCallback, carrying code as Integer and userInfo as the
     * raw String. The user info is also written into the log line unchanged.
     */
    @Override
    public void onGameLogin(int code, String userInfo) {
        log("游戏登入回调, code:" + code + ",userInfo:" + userInfo);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("userInfo", userInfo);
                            invokeMapCallback("loginCallback", map);
                        }
                    });
        }
    }

    /**
     * Reports a change in the watch message connection as receiveDataFromWatchOnConnectCallback,
     * with the state boxed to Integer under state.
     */
    @Override
    public void onReceiveMessageConnectState(final int state) {
        log("receiveMessageConnectStateCallBack");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("state", state);
                        invokeMapCallback("receiveDataFromWatchOnConnectCallback", map);
                    }
                });
        }
    }

    /**
     * Passes the list of orders to fix to the game as fixOrdersByPlatCallback through
     * invokeListCallback. The list reference received here is the one captured and handed on.
     */
    @Override
    public void onFixOrdersByPlat(List<Map<String, String>> result) {
        logServer("getFixOrdersByPlatCallback---result:" + result);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            invokeListCallback("fixOrdersByPlatCallback", result);
                        }
                    });
        }
    }

    /**
     * Reports whether camera and album permission was granted as cameraAlbumPermissionCallback.
     * The boolean is boxed to Boolean, so the receiver sees Boolean.TRUE or Boolean.FALSE under
     * permission.
     */
    @Override
    public void onCameraAlbumPermission(final boolean permission) {
        log("图片相册和拍照获取成功的回调, permission:" + permission);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("permission", permission);
                        invokeMapCallback("cameraAlbumPermissionCallback", map);
                    }
                });
        }
    }

    /**
     * Reports download progress for an asset module as downloadGoogleAssetScheduleCallBack. Both
     * sizes are boxed to Long and no ratio is computed; for example, totalSize 1000 and
     * downloadSize 250 arrive as two Longs, and any 25 percent figure is left to the game.
     */
    @Override
    public void onGoogleAssetSchedule(String moduleName, long totalSize, long downloadSize) {
        log("downloadGoogleAssetScheduleCallBack");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("moduleName", moduleName);
                            map.put("totalSize", totalSize);
                            map.put("downloadSize", downloadSize);
                            invokeMapCallback("downloadGoogleAssetScheduleCallBack", map);
                        }
                    });
        }
    }

    /**
     * Sends serverNoUiLoginAccountExitCallBack with an empty map, so the event carries no data but
     * the receiver still gets a non-null map.
     */
    @Override
    public void onNoUiLoginAccountExit() {
        logServer("serverNoUiLoginAccountExitCallBack ");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            invokeMapCallback("serverNoUiLoginAccountExitCallBack", new HashMap<String, Object>());
                        }
                    });
        }
    }

    /**
     * Sends serverLoginUserOverCallBack with an empty map, following the same payload-free pattern
     * as the other server session events.
     */
    @Override
    public void onServerLoginUserOver() {
        logServer("serverLoginUserOverCallBack");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            invokeMapCallback("serverLoginUserOverCallBack", new HashMap<String, Object>());
                        }
                    });
        }
    }

    /**
     * Forwards user data fetched at login as loginGetUserDataCallback. The log labels the value as
     * info, but the map stores it under value, next to code as Integer and key.
     */
    @Override
    public void onLoginGetUserData(int code, String key, String value) {
        log("loginGetUserDataCallback---code:" + code + ",key:" + key + ",info:" + value);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("key", key);
                            map.put("value", value);
                            invokeMapCallback("loginGetUserDataCallback", map);
                        }
                    });
        }
    }

    /**
     * Reports whether the request location is in the EEA or unknown as
     * isRequestLocationInEeaOrUnknownCallback, with the boolean boxed to Boolean under result.
     */
    @Override
    public void onEeaLocationChecked(boolean result) {
        log("isRequestLocationInEeaOrUnknownCallback, result: " + result);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("result", result);
                            invokeMapCallback("isRequestLocationInEeaOrUnknownCallback", map);
                        }
                    });
        }
    }

    /**
     * Forwards a platform payment result as trackPlatPayResultToServer with six entries whose keys
     * copy the parameter spellings ordrID and ordrStatus. finishDate is boxed to Long, and the
     * receipt string is passed as received.
     */
    @Override
    public void reportPlatPayResult(String ordrID, String ordrStatus, String resMsg, String platOrderID, long finishDate, String receipt) {
        logServer("trackPlatPayResultToServer---ordrID:" + ordrID + ",orderStatus:" + ordrStatus + ",resMsg:" + resMsg + ",platOrderID:" + platOrderID + ",finishDate:" + finishDate + ",receipt:" + receipt);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("ordrID", ordrID);
                            map.put("ordrStatus", ordrStatus);
                            map.put("resMsg", resMsg);
                            map.put("platOrderID", platOrderID);
                            map.put("finishDate", finishDate);
                            map.put("receipt", receipt);
                            invokeMapCallback("trackPlatPayResultToServer", map);
                        }
                    });
        }
    }

    /**
     * Tells the game that a video failed, as afterVideoFailed carrying videoFlag. The view is used
     * without a null test, so a missing activity or view throws NullPointerException.
     */
    @Override
    public void onAfterVideoFailed(int videoFlag) {
        log("afterVideoFailed---videoFlag:" + videoFlag);
        GameAct gameAct = (GameAct)ActManager.getInstance().getAct();
        gameAct.getGameGLSurfaceView().queueEvent(
            new Runnable() {
                public void run() {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("videoFlag", videoFlag);
                    invokeMapCallback("afterVideoFailed", map);
                }
            }
        );
    }

    /**
     * Forwards file-transfer progress to the watch as querySendFileToWatchProgress, with the long
     * progress boxed to Long under progress.
     */
    @Override
    public void onSendFileProgress(final long progress) {
        log("querySendFileToWatchProgress");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("progress", progress);
                        invokeMapCallback("querySendFileToWatchProgress", map);
                    }
                });
        }
    }

    /**
     * Forwards an exchange code verification result as exchangeCodeVerify. code and msg are both
     * Strings and keep the parameter names as keys.
     */
    @Override
    public void onExchangeCodeVerify(String code, String msg) {
        log("exchangeCodeVerifyCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", code);
                        map.put("msg", msg);
                        invokeMapCallback("exchangeCodeVerify", map);
                    }
                });
        }
    }

    /**
     * Signals that the app entered the foreground as onAppEnterForeground, using the same name as
     * the method.
     */
    @Override
    public void onAppEnterForeground() {
        log("onAppEnterForeground");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            // Passes null instead of a map. This is one of the events where
                            // whatever reads the payload must accept a missing map, not an empty
                            // one.
                            invokeMapCallback("onAppEnterForeground", null);
                        }
                    });
        }
    }

    /**
     * Passes the list of failed orders to the game as failedOrdersByPlatCallback through
     * invokeListCallback, after writing the whole list into the server log line.
     */
    @Override
    public void onFailedOrdersByPlat(List<Map<String, String>> result) {
        logServer("getFailedOrdersByPlatCallback---result:" + result);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            invokeListCallback("failedOrdersByPlatCallback", result);
                        }
                    });
        }
    }

    /**
     * Forwards a message received from the watch as receiveDataFromWatchOnMessageCallBack. The
     * message text is not logged, only the event name.
     */
    @Override
    public void onMessageFromWatch(String msg) {
        log("receiveMessageFromWatchCallBack");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("msg", msg);
                        invokeMapCallback("receiveDataFromWatchOnMessageCallBack", map);
                    }
                });
        }
    }

    /**
     * Forwards the path of a file received from the watch as receiveDataFromWatchOnFileCallback
     * under filePath, a key distinct from the path key used by the image and selector events.
     */
    @Override
    public void onFileFromWatch(String filePath) {
        log("receiveFileFromWatchCallBack");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("filePath", filePath);
                        invokeMapCallback("receiveDataFromWatchOnFileCallback", map);
                    }
                });
        }
    }

    /**
     * Reports a failed asset-module download as downloadGoogleAssetFailCallBack, carrying the
     * module name and the int error code boxed to Integer.
     */
    @Override
    public void onGoogleAssetFailed(String moduleName, int errorCode) {
        log("downloadGoogleAssetFailCallBack");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("moduleName", moduleName);
                            map.put("errorCode", errorCode);
                            invokeMapCallback("downloadGoogleAssetFailCallBack", map);
                        }
                    });
        }
    }

    /**
     * Forwards the user rank list query result as ranklistQueryUserRankListCallback, with code as
     * Integer and result as the unparsed String.
     */
    @Override
    public void onRanklistUserRankList(int code, String result) {
        log("ranklistQueryUserRankListCallback---code:" + code + ",result:" + result);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", code);
                        map.put("result", result);
                        invokeMapCallback("ranklistQueryUserRankListCallback", map);
                    }
                });
        }
    }

    /**
     * Forwards the state of an account unbind without a UI as serverNoUiLoginUnBindCallBack, with
     * one String under state.
     */
    @Override
    public void onNoUiLoginUnBind(String state) {
        logServer("serverNoUiLoginUnBindCallBack state:" + state);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("state", state);
                            invokeMapCallback("serverNoUiLoginUnBindCallBack", map);
                        }
                    });
        }
    }

    /**
     * Forwards a redeem-code fetch result as redeemGetCode, with code and msg as Strings. The
     * event name has no Callback suffix, unlike the name used in the log.
     */
    @Override
    public void onRedeemGetCode(String code, String msg) {
        log("redeemGetCodeCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", code);
                        map.put("msg", msg);
                        invokeMapCallback("redeemGetCode", map);
                    }
                });
        }
    }

    /**
     * Forwards code, msg and key as uploadFenriRexCallback without logging first, matching the
     * pull variant, which also writes no log line.
     */
    @Override
    public void onUploadFenriRex(int code, String msg, String key) {
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("msg", msg);
                            map.put("key", key);
                            invokeMapCallback("uploadFenriRexCallback", map);
                        }
                    });
        }
    }

    /**
     * Forwards an app server login result as loginAppServerCallback. It uses the same two keys as
     * loginCallback, code and userInfo, but under a separate event name.
     */
    @Override
    public void onAppServerLogin(int code, String userInfo) {
        log("loginAppServerCallback, code:" + code + ",userInfo:" + userInfo);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", code);
                        map.put("userInfo", userInfo);
                        invokeMapCallback("loginAppServerCallback", map);
                    }
                });
        }
    }

    /**
     * Reports a certification result as certificationCallback, with the int boxed to Integer under
     * result.
     */
    @Override
    public void onCertification(int result) {
        log("certificationCallback---result:" + result);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("result", result);
                            invokeMapCallback("certificationCallback", map);
                        }
                    });
        }
    }

    /**
     * Reports new screen dimensions as changeGlViewSize. For example, width 1080 and height 1920
     * arrive as two Integers, and any resizing of the GL view is left to the game.
     */
    @Override
    public void onScreenSizeChanged(int width, int height) {
        log("notifyScreenSizeChanged---width:" + width + ",height:" + height);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("width", width);
                            map.put("height", height);
                            invokeMapCallback("changeGlViewSize", map);
                        }
                    });
        }
    }

    /**
     * Forwards the result of a third-party sensitive-info check as
     * checkThirdSensitiveInfoCallback, with the result String passed through unchanged.
     */
    @Override
    public void onThirdSensitiveInfoChecked(String result) {
        log("checkThirdSensitiveInfoCallback---result:" + result);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("result", result);
                            invokeMapCallback("checkThirdSensitiveInfoCallback", map);
                        }
                    });
        }
    }

    /**
     * Forwards the result of showing the in-app GDPR dialog as showGDPRInAppCallback. requestType
     * and code become Integers and msg stays a String.
     */
    @Override
    public void onGdprInAppShown(int requestType, int code, String msg) {
        log("showGDPRInAppCallback---requestType:" + requestType + ",code:" + code + ",msg:" + msg);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("requestType", requestType);
                            map.put("code", code);
                            map.put("msg", msg);
                            invokeMapCallback("showGDPRInAppCallback", map);
                        }
                    });
        }
    }

    /**
     * Still forwards needCertificationCallback with the result boxed to Integer, despite the
     * deprecation marker. The usual view null check applies.
     */
    @Override
    @Deprecated
    public void onNeedCertification(int result) {
        log("needCertificationCallback---result:" + result);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("result", result);
                            invokeMapCallback("needCertificationCallback", map);
                        }
                    });
        }
    }

    /**
     * Reports whether certification was already completed as checkCertificationedCallback, with
     * the int boxed to Integer under result.
     */
    @Override
    public void onCertificationChecked(int result) {
        log("checkCertificationedCallback---result:" + result);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("result", result);
                            invokeMapCallback("checkCertificationedCallback", map);
                        }
                    });
        }
    }

    /**
     * Only writes a log line. Neither code is forwarded, and nothing is queued to the GL thread.
     */
    @Override
    public void onPhotoCameraAuthorization(int requestCode, int resultCode) {
        log("showPhotoCameraAuthorizationCallback, 暂无需求，暂不实现");
    }

    /**
     * Sends serverLoginStateInvalidCallBack with an empty map, so the event carries no fields.
     */
    @Override
    public void onServerLoginStateInvalid() {
        logServer("serverLoginStateInvalidCallBack");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            invokeMapCallback("serverLoginStateInvalidCallBack", new HashMap<String, Object>());
                        }
                    });
        }
    }

    /**
     * Sends serverNoUiLoginTokenInvalidCallBack with an empty map after logging the event name.
     */
    @Override
    public void onNoUiLoginTokenInvalid() {
        logServer("serverNoUiLoginTokenInvalidCallBack ");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            invokeMapCallback("serverNoUiLoginTokenInvalidCallBack", new HashMap<String, Object>());
                        }
                    });
        }
    }

    /**
     * Forwards the state of a logout without a UI as serverNoUiLogoutCallBack, with one String
     * under state.
     */
    @Override
    public void onNoUiLogout(String state) {
        logServer("serverNoUiLogoutCallBack state:" + state);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("state", state);
                            invokeMapCallback("serverNoUiLogoutCallBack", map);
                        }
                    });
        }
    }

    /**
     * Reports a successful platform payment on buyProductCallBack with type 3. The errorMsg
     * parameter is placed under errorMsg as given, even though the log labels it json.
     */
    @Override
    public void onPlatPaySucceed(String orderId, String errorMsg) {
        logServer("platSucceedCallback---orderId:" + orderId + ",json:" + errorMsg);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("type", 3);
                            map.put("orderID", orderId);
                            map.put("errorMsg", errorMsg);
                            invokeMapCallback("buyProductCallBack", map);
                        }
                    });
        }
    }

    /**
     * Forwards an AIGC ask result as aigcAskCallback, with code and msg as Strings under matching
     * keys.
     */
    @Override
    public void onAigcAsk(String code, String msg) {
        log("aigcAskCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("msg", msg);
                            invokeMapCallback("aigcAskCallback", map);
                        }
                    });
        }
    }

    /**
     * Reports an interstitial result as interstitialResultCallback, with result as Integer. The
     * view is not null-checked, so a missing activity or view throws here.
     */
    @Override
    public void onInterstitialResult(int result) {
        log("showInterstitialResultCallback---result:" + result);
        GameAct gameAct = (GameAct)ActManager.getInstance().getAct();
        gameAct.getGameGLSurfaceView().queueEvent(
            new Runnable() {
                public void run() {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("result", result);
                    invokeMapCallback("interstitialResultCallback", map);
                }
            }
        );
    }

    /**
     * Forwards a redeem-off result as redeemOffCode, with code and msg as Strings, following the
     * same key pattern as the other redeem events.
     */
    @Override
    public void onRedeemOffCode(String code, String msg) {
        log("redeemOffCodeCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("msg", msg);
                            invokeMapCallback("redeemOffCode", map);
                        }
                    });
        }
    }

    /**
     * Tells the game that sharing finished, as afterShareApp carrying platType boxed to Integer.
     * Like the video handlers, it dereferences the view without a null test.
     */
    @Override
    public void onAfterShareApp(int platType) {
        log("afterShareApp， platType：" + platType);
        GameAct gameAct = (GameAct)ActManager.getInstance().getAct();
        gameAct.getGameGLSurfaceView().queueEvent(
            new Runnable() {
                public void run() {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("platType", platType);
                    invokeMapCallback("afterShareApp", map);
                }
            }
        );
    }

    /**
     * Forwards a payment result as trackPayResultToServer with four entries. Compared with
     * reportPlatPayResult, it has no platOrderID or receipt and uses a different event name.
     * finishDate is boxed to Long.
     */
    @Override
    public void reportPayResult(String ordrID, String ordrStatus, String resMsg, long finishDate) {
        logServer("trackPayResultToServer, ordrID:" + ordrID + ",ordrStatus:" + ordrStatus + ", msg:" + resMsg + ", finishDate:" + finishDate);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("ordrID", ordrID);
                            map.put("ordrStatus", ordrStatus);
                            map.put("resMsg", resMsg);
                            map.put("finishDate", finishDate);
                            invokeMapCallback("trackPayResultToServer", map);
                        }
                    });
        }
    }

    /**
     * Forwards a rank query result as ranklistQueryRankCallback, with code as Integer and result
     * as String.
     */
    @Override
    public void onRanklistRankQuery(int code, String result) {
        log("ranklistQueryRankCallback---code:" + code + ",result:" + result);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("result", result);
                            invokeMapCallback("ranklistQueryRankCallback", map);
                        }
                    });
        }
    }

    /**
     * Passes the refundable-products list to the game as refundProductCallback through
     * invokeListCallback, after converting the list to text for the log.
     */
    @Override
    public void onRefundProducts(List<Map<String, String>> result) {
        log("getRefundProductCallback---result:" + result);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            invokeListCallback("refundProductCallback", result);
                        }
                    });
        }
    }

    /**
     * Forwards an exchange code confirmation as exchangeCodeConfirm, with code and msg as Strings,
     * the pair used by the verify step too.
     */
    @Override
    public void onExchangeCodeConfirm(String code, String msg) {
        log("exchangeCodeConfirmCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", code);
                        map.put("msg", msg);
                        invokeMapCallback("exchangeCodeConfirm", map);
                    }
                });
        }
    }

    /**
     * Reports the test-mode check as checkTestModeCallback, with the code carried as a String
     * under code.
     */
    @Override
    public void onTestModeChecked(String code) {
        log("checkTestModeCallback---code:" + code);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            invokeMapCallback("checkTestModeCallback", map);
                        }
                    });
        }
    }

    /**
     * Forwards a redeem get-all-info result as redeemGetAllInfo, with code and msg as Strings.
     */
    @Override
    public void onRedeemGetAllInfo(String code, String msg) {
        log("redeemGetAllInfoCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("msg", msg);
                            invokeMapCallback("redeemGetAllInfo", map);
                        }
                    });
        }
    }

    /**
     * Reports the result of cancelling a file send to the watch as
     * cancelFileToWatchCancelResultCallBack, with code boxed to Integer.
     */
    @Override
    public void onCancelFileToWatch(int code) {
        log("cancelFileToWatchCancelResultCallBack");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", code);
                        invokeMapCallback("cancelFileToWatchCancelResultCallBack", map);
                    }
                });
        }
    }

    /**
     * Forwards user info from the game service as gameServiceGetUserInfoCallback, with code as
     * Integer and userInfo as the raw String.
     */
    @Override
    public void onGameServiceUserInfo(int code, String userInfo) {
        log("gameServiceGetUserInfoCallback---code:" + code + ",userInfo:" + userInfo);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("userInfo", userInfo);
                            invokeMapCallback("gameServiceGetUserInfoCallback", map);
                        }
                    });
        }
    }

    /**
     * Forwards a location fix as locationCallback with seven entries. type becomes Integer, the
     * four place names stay Strings, and lat and lng are boxed to Double without rounding.
     */
    @Override
    public void onLocation(int type, String country, String state, String city, String subLocality, double lat, double lng) {
        log("locationCallback---type:" + type + ",country:" + country + ",state:" + state + ",city:" + city + ",subLocality:" + subLocality + ",lat:" + lat + ",lng:" + lng);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("type", type);
                            map.put("country", country);
                            map.put("state", state);
                            map.put("city", city);
                            map.put("subLocality", subLocality);
                            map.put("lat", lat);
                            map.put("lng", lng);
                            invokeMapCallback("locationCallback", map);
                        }
                    });
        }
    }

    /**
     * Forwards a server login result as serverLoginResultCallBack, with the int type boxed to
     * Integer under type.
     */
    @Override
    public void onServerLoginResult(int type) {
        logServer("serverLoginResultCallBack---type:" + type);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("type", type);
                            invokeMapCallback("serverLoginResultCallBack", map);
                        }
                    });
        }
    }

    /**
     * Tells the game that an interstitial closed, as interstitialCloseCallback. The view is used
     * without a null test.
     */
    @Override
    public void onInterstitialClose() {
        log("nativeInterstitialCloseCallback");
        GameAct gameAct = (GameAct)ActManager.getInstance().getAct();
        gameAct.getGameGLSurfaceView().queueEvent(
            new Runnable() {
                public void run() {
                    // Passes null rather than an empty map, so this event has no payload object at
                    // all.
                    invokeMapCallback("interstitialCloseCallback", null);
                }
            }
        );
    }

    /**
     * Tells the game that the comment flow finished, as afterComment with a null payload. A
     * missing activity or view throws here because there is no null test.
     */
    @Override
    public void onAfterComment() {
        log("afterComment");
        GameAct gameAct = (GameAct)ActManager.getInstance().getAct();
        gameAct.getGameGLSurfaceView().queueEvent(
            new Runnable() {
                public void run() {
                    invokeMapCallback("afterComment", null);
                }
            }
        );
    }

    /**
     * Reports the state of the watch connection setup as initWatchConnectCallBack, with the state
     * boxed to Integer.
     */
    @Override
    public void onInitWatchConnect(final int state) {
        log("initWatchConnect");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("state", state);
                        invokeMapCallback("initWatchConnectCallBack", map);
                    }
                });
        }
    }

    /**
     * Forwards the state of an account bind without a UI as serverNoUiLoginBindCallBack, with one
     * String under state.
     */
    @Override
    public void onNoUiLoginBind(String state) {
        logServer("serverNoUiLoginBindCallBack state:" + state);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("state", state);
                        invokeMapCallback("serverNoUiLoginBindCallBack", map);
                    }
                });
        }
    }

    /**
     * Signals that the app went to the background as onAppEnterBackground, with a null payload
     * like the foreground event.
     */
    @Override
    public void onAppEnterBackground() {
        log("onAppEnterBackground");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        invokeMapCallback("onAppEnterBackground", null);
                    }
                });
        }
    }

    /**
     * Forwards the result of unzipping from one path to another as unZipPathToPathCallback, with
     * code as Integer and info as String. Neither value is logged.
     */
    @Override
    public void onUnzipPathToPath(int code, String info) {
        log("unZipPathToPathCallback");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", code);
                        map.put("info", info);
                        invokeMapCallback("unZipPathToPathCallback", map);
                    }
                });
        }
    }

    /**
     * Forwards a location-by-IP result as locationByIpCallback, with code and msg as Strings.
     */
    @Override
    public void onLocationByIp(String code, String msg) {
        log("locationByIpCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("msg", msg);
                            invokeMapCallback("locationByIpCallback", map);
                        }
                    });
        }
    }
    
    /**
     * Reports an ad click as adsClickCallback, with adzType boxed to Integer, the same key that
     * the eCPM event uses.
     */
    @Override
    public void onAdsClick(int adzType) {
        log("onAdsClick---adzType: " + adzType);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("adzType", adzType);
                            invokeMapCallback("adsClickCallback", map);
                        }
                    });
        }
    }

    /**
     * Forwards fetched user info as loginGetUserInfoCallback, with the single String under
     * userInfo.
     */
    @Override
    public void onLoginGetUserInfo(String userInfo) {
        log("loginGetUserInfoCallback, userInfo:" + userInfo);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("userInfo", userInfo);
                            invokeMapCallback("loginGetUserInfoCallback", map);
                        }
                    });
        }
    }

    /**
     * Forwards a subscription result as getSubscriptionResultCallBack. The keys copy the parameter
     * names pProductID, iStatue and expiresDate, with the status boxed to Integer and the expiry
     * kept as a String.
     */
    @Override
    public void onSubscriptionResult(String pProductID, int iStatue, String expiresDate) {
        logServer("getSubscriptionResultCallBack---pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                new Runnable() {
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("pProductID", pProductID);
                        map.put("iStatue", iStatue);
                        map.put("expiresDate", expiresDate);
                        invokeMapCallback("getSubscriptionResultCallBack", map);
                    }
                });
        }
    }

    /**
     * Forwards a rank list query result as ranklistQueryRankListCallback, with code as Integer and
     * result as String.
     */
    @Override
    public void onRanklistRankList(int code, String result) {
        log("ranklistQueryRankListCallback---code:" + code + ",result:" + result);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("result", result);
                            invokeMapCallback("ranklistQueryRankListCallback", map);
                        }
                    });
        }
    }

    /**
     * Sends serverLoginStateExitCallBack with an empty map, so the event carries no fields.
     */
    @Override
    public void onServerLoginStateExit() {
        logServer("serverLoginStateExitCallBack");
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            invokeMapCallback("serverLoginStateExitCallBack", new HashMap<String, Object>());
                        }
                    });
        }
    }

    /**
     * Forwards server data fetched at login as serverLoginGetDataCallBack, with code as Integer
     * and key and value as Strings. The log line uses a different label from the event name.
     */
    @Override
    public void onServerLoginGetData(int code, String key, String value) {
        logServer("serverLoginUploadDataCallBack code:" + code + " key:" + key + " value:" + value);
        GLSurfaceView gameGLSurfaceView = ((GameAct) ActManager.getInstance().getAct()).getGameGLSurfaceView();
        if (null != gameGLSurfaceView) {
            gameGLSurfaceView.queueEvent(
                    new Runnable() {
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("key", key);
                            map.put("value", value);
                            invokeMapCallback("serverLoginGetDataCallBack", map);
                        }
                    });
        }
    }


    /*************** 在游戏的java层调用android静态方法 ********************/

    public static String invokeListCallback(String funcName, List<Map<String, String>> list) {
        // Looks up the current activity when called, which for the handlers here is on the GL
        // thread as the queued Runnable runs, and returns the String from commonCallbackByList.
        // Every caller in this class ignores that return value.
        GameAct gameAct = (GameAct) ActManager.getInstance().getAct();
        return gameAct.commonCallbackByList(funcName, list);
    }


    /**
     * Sends a named event with a map payload that may be null, empty or filled, depending on the
     * handler. Because it is public and static, other code can call it directly, but it then runs
     * on the caller's thread, since nothing here queues it.
     */
    public static String invokeMapCallback(String funcName, HashMap<String, Object> map) {
        // The activity is fetched again rather than captured by the handler. If ActManager's
        // current activity changes between queueing and running, the event goes to the newer one.
        // A null or non-GameAct activity throws here.
        GameAct gameAct = (GameAct) ActManager.getInstance().getAct();
        return gameAct.commonCallbackByMap(funcName, map);
    }
}
