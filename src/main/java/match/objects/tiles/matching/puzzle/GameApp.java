/*
 * Application class that installs multidex when its context is attached, then runs the DexBridge
 * hook before the base game application's onCreate.
 */
package match.objects.tiles.matching.puzzle;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class GameApp extends com.common.game.unity.GameApp {

	@Override
	protected void attachBaseContext(Context context){
		super.attachBaseContext(context);
		// Must run here, before any class from a secondary dex file is loaded.
		MultiDex.install(this);
	}

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lmatch/objects/tiles/matching/puzzle/GameApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);

        super.onCreate();
    }
}
