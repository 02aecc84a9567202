/*
 * Plays short sound effects through a SoundPool, loading each file path once and caching its sound
 * id. Paths starting with / load from the file system, others from the APK expansion zip when one
 * was opened, else from assets. play on an unloaded path starts the load, parks the request in
 * pendingSounds and waits up to 500 ms for SoundLoadListener to play it. Every stream started goes
 * through playLoadedSound and is recorded under its path in playingStreams, which the pause,
 * resume, stop and volume methods walk under lock; reset releases the pool and rebuilds it with
 * all caches cleared.
 */
package com.common.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.common.common.UserApp;
import com.common.common.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoundEffectManager
{
    /**
     * Static, so it is shared by every instance and replaced whenever initSoundPool runs, unless
     * opening the zip throws.
     */
    private static ZipResourceFile expansionFile = null;
    private final Context context;
    /**
     * File path to the stream ids started for it, guarded by lock; ids leave only through
     * stopStream, unloadSound, stopAll and reset, so streams that end on their own stay listed.
     */
    private final HashMap<String, ArrayList<Integer>> playingStreams = new HashMap<>();
    private final Object lock = new Object();
    /**
     * File path to SoundPool sound id; only ids from successful load calls are stored.
     */
    private final HashMap<String, Integer> loadedSoundIds = new HashMap<>();
    private SoundPool soundPool;
    /**
     * Sound id to a play request waiting for its load-complete callback, which looks the request
     * up here.
     */
    private ConcurrentHashMap<Integer, PendingSound> pendingSounds = new ConcurrentHashMap<>();
    /**
     * Base channel level in 0..1, from the system music volume or setVolume; playLoadedSound
     * scales it by gain and pan.
     */
    private float leftVolume;
    private float rightVolume;
    /**
     * When false, new plays use gain 0 and setVolume only stores the level.
     */
    private boolean enabled = true;

    public SoundEffectManager(Context context) {
        this.context = context;
        initSoundPool();
    }

    /**
     * Positive pan attenuates the left channel and negative pan the right, each factor clamped to
     * 0..1; pitch becomes a rate clamped to 0.5..2, and loop maps to -1 (repeat forever) or 0.
     * Example: leftVolume 0.8, gain 1, pan 0.5 gives left 0.4 and right 0.8. Synchronized on the
     * manager, so direct plays and the load callback's plays run one at a time.
     */
    private synchronized int playLoadedSound(String filePath, int soundId, boolean loop,
                                             float pitch, float pan, float gain) {

        if (!enabled) {
            gain = 0;
        }
        float leftVol   = leftVolume  * gain * (1.0f - clamp(pan, 0, 1));
        float rightVol  = rightVolume * gain * (1.0f - clamp(-pan, 0, 1));
        float rate      = clamp(pitch * 1.0f, 0.5f, 2.0f);
        int streamId = soundPool.play(soundId, clamp( leftVol, 0.f, 1.f), clamp(rightVol, 0.f, 1.f), 1, loop ? -1 : 0, rate);

        synchronized (lock) {
            ArrayList<Integer> streams = playingStreams.get(filePath);
            if (streams == null) {
                streams = new ArrayList<>();
                playingStreams.put(filePath, streams);
            }
            streams.add(streamId);

        }
        return streamId;
    }

    public static ZipResourceFile getExpansionFile() {
        return expansionFile;
    }

    /**
     * Models containing GT-I9100 get 30 simultaneous streams and all others 50; below API 21 the
     * old constructor is used, otherwise the builder with the legacy music stream type. Levels are
     * then reloaded from the system music volume, and the expansion zip is opened with the app's
     * version code as the main version and 0 as the patch version.
     */
    private void initSoundPool() {
        if (Build.MODEL.contains("GT-I9100")) {
            if (android.os.Build.VERSION.SDK_INT < 21) {
                soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 5);
            } else {
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                AudioAttributes attr = attrBuilder.build();
                SoundPool.Builder bld = new SoundPool.Builder();
                bld.setMaxStreams(30);
                bld.setAudioAttributes(attr);
                soundPool = bld.build();

            }
        } else {
            if (android.os.Build.VERSION.SDK_INT < 21) {
                soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 5);
            } else {
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                AudioAttributes attr = attrBuilder.build();
                SoundPool.Builder bld = new SoundPool.Builder();
                bld.setMaxStreams(50);
                bld.setAudioAttributes(attr);
                soundPool = bld.build();

            }
        }
        soundPool.setOnLoadCompleteListener(new SoundLoadListener());
        updateVolume();

        try {
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(context, UserApp.getVersionCode(context), 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 加载优先级一律为 0
    private int loadSound(String filePath) {
        int retSoundId = -1;
        try {
            if (filePath.startsWith("/")) {
                retSoundId = soundPool.load(filePath, 0);
            }else {

                if (getExpansionFile() != null) {

                    // With an expansion zip open, relative paths are looked up only in the zip,
                    // not in assets.
                    AssetFileDescriptor afd = getExpansionFile().getAssetFileDescriptor(filePath);
                    retSoundId = soundPool.load(afd, 0);


                }else {
                    retSoundId = soundPool.load(context.getAssets().openFd(filePath), 0);
                }
            }

        } catch (Exception e) {
            LogUtils.errorWithThrowable("Cocos2dxSound", "error: " + e.getMessage(), e);
        }

        // A returned id of 0 is mapped to -1 like an exception, so callers only test for -1.
        if (retSoundId == 0) {
            retSoundId = -1;
        }
        return retSoundId;
    }

    /**
     * Replaces each recorded stream's volume with the given pair, dropping the gain and pan it was
     * started with.
     */
    private void applyVolume(float left, float right) {
        synchronized (lock) {
            if (playingStreams.isEmpty()) {
                return;
            }
            for (Map.Entry<String, ArrayList<Integer>> entry : playingStreams.entrySet())
            {
                for (int streamId : entry.getValue())
                {
                    soundPool.setVolume(streamId, left, right);
                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
            }
        }
    }

    /**
     * Both channels get the current music level over its maximum, e.g. 6 of 15 gives 0.4; a result
     * of 0 becomes 0.1.
     */
    private void updateVolume() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            leftVolume   =  (float)am.getStreamVolume( AudioManager.STREAM_MUSIC ) / am.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
            rightVolume  =  (float)am.getStreamVolume( AudioManager.STREAM_MUSIC ) / am.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
        }catch (Exception e){
            e.printStackTrace();
        }

        if (leftVolume == 0) {
            leftVolume = 0.1f;
        }
        if (rightVolume == 0) {
            rightVolume = 0.1f;
        }
    }

    private float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }

    public void resumeAll() {
        synchronized (lock) {
            if (playingStreams.isEmpty()) {
                return;
            }
            for (Map.Entry<String, ArrayList<Integer>> entry : playingStreams.entrySet())
            {
                for (int streamId : entry.getValue())
                {
                    soundPool.resume(streamId);
                }
            }
        }
    }

    /**
     * Stops and forgets every stream started for the path, then unloads and forgets its sound id,
     * so the next play loads it again.
     */
    public void unloadSound(String filePath) {
        synchronized (lock) {
            ArrayList<Integer> streams = playingStreams.get(filePath);
            if (streams != null)
            {
                for (int streamId : streams)
                {
                    soundPool.stop(streamId);
                }
            }
            playingStreams.remove(filePath);
        }
        Integer soundId = loadedSoundIds.get(filePath);
        if (soundId != null) {
            soundPool.unload(soundId);
            loadedSoundIds.remove(filePath);
        }
    }

    /**
     * Clamped to 0..1 and stored even while disabled, so a later setEnabled(true) applies it;
     * running streams get this raw level without their own gain and pan.
     */
    public void setVolume(float volume) {
        if(volume<0){volume = 0;}
        if(volume>1){volume = 1;}
        rightVolume = volume;
        leftVolume  = volume;
        if (!enabled) {
            return;
        }
        applyVolume(volume,volume);
    }

    /**
     * Loads on first request and caches only successful ids, so a failing path is retried on each
     * call; SoundPool loads asynchronously, so a fresh id may not be playable yet.
     */
    public int getSoundId(String filePath) {
        Integer soundId = loadedSoundIds.get(filePath);
        if (soundId == null) {
            soundId = loadSound(filePath);
            if (soundId != -1) {
                loadedSoundIds.put(filePath, soundId);
            }
        }
        return soundId;
    }

    /**
     * Disabling mutes running streams; enabling restores the stored base levels, not each stream's
     * gain and pan.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        applyVolume(enabled ? leftVolume  : 0,
                enabled ? rightVolume : 0);
    }

    /**
     * Releasing first invalidates every recorded stream and sound id, hence the clearing; a play
     * still waiting is not notified and simply times out with -1.
     */
    public void reset() {
        soundPool.release();
        synchronized (lock) {
            playingStreams.clear();
        }
        loadedSoundIds.clear();
        pendingSounds.clear();
        // Overwritten right away by updateVolume inside initSoundPool unless reading the system
        // volume throws.
        leftVolume = 0.5f;
        rightVolume = 0.5f;
        initSoundPool();
    }

    public void stopAll() {
        synchronized (lock) {
            if (playingStreams.isEmpty()) {
                return;
            }
            for (Map.Entry<String, ArrayList<Integer>> entry : playingStreams.entrySet()) {
                for (int streamId : entry.getValue()) {
                    soundPool.stop(streamId);
                }
            }
            playingStreams.clear();
        }
    }

    /**
     * Takes a stream id returned by play; playingStreams is left unchanged.
     */
    public void resumeStream(int soundId) {
        soundPool.resume(soundId);
    }

    /**
     * For a cached sound, plays at once and returns the stream id. Otherwise it starts the load
     * and waits up to 500 ms on the request object, returning the stream id set by
     * SoundLoadListener, or -1 if the load failed, took longer or the wait was interrupted.
     */
    public int play(String filePath, boolean loop, float pitch, float pan, float gain)
    {
        Integer soundId = loadedSoundIds.get(filePath);

        if (soundId != null) {
            return playLoadedSound(filePath, soundId, loop, pitch, pan, gain);
        }

        soundId = getSoundId(filePath);
        if (soundId == -1) {
            return -1;
        }

        PendingSound pendingSound = new PendingSound(filePath, loop, pitch, pan, gain);

        pendingSounds.putIfAbsent(soundId, pendingSound);

        // 等待加载完成回调播放，最多 500ms
        synchronized (pendingSound) {
            try {
                pendingSound.wait(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }

        // Still -1 unless the callback played the sound before the wait ended.
        int streamId = pendingSound.streamId;

        // Removed whether or not it played, so a load finishing after the timeout plays nothing;
        // the id stays cached, so the next play of the path starts at once.
        pendingSounds.remove(soundId);

        return streamId;

    }

    public void pauseAll() {
        synchronized (lock) {
            if (playingStreams.isEmpty()) {
                return;
            }
            for (Map.Entry<String, ArrayList<Integer>> entry : playingStreams.entrySet()) {
                for (int streamId : entry.getValue()) {
                    soundPool.pause(streamId);
                }
            }
        }
    }

    /**
     * Both channels are always set to the same value in this class, so this is simply that level.
     */
    public float getVolume() {
        return (rightVolume + leftVolume) / 2;
    }


    /**
     * Takes a stream id; the stream stays recorded, so resumeAll can resume it.
     */
    public void pauseStream(int soundId) {
        soundPool.pause(soundId);
    }

    /**
     * Removes only the first record that holds the id: indexOf finds the position of the boxed id
     * and remove(int) deletes at that position. An id not recorded anywhere is only stopped.
     */
    public void stopStream(int soundId) {
        soundPool.stop(soundId);

        synchronized (lock) {
            for (String key : playingStreams.keySet()) {
                if (playingStreams.get(key).contains(soundId)) {
                    playingStreams.get(key).remove(
                            playingStreams.get(key).indexOf(soundId));
                    break;
                }
            }
        }
    }


    /**
     * On a successful load (status 0), plays the waiting request, if any, and wakes play; failed
     * loads and loads with no waiter do nothing, so play times out with -1.
     */
    public class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
        @Override
        public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
            if (status == 0) {
                PendingSound pendingSound = pendingSounds.get(soundId);
                if (pendingSound != null) {
                    pendingSound.streamId = playLoadedSound(
                            pendingSound.name,
                            soundId,
                            pendingSound.loop,
                            pendingSound.rate,
                            pendingSound.pan,
                            pendingSound.volume);


                    synchronized (pendingSound) {
                        pendingSound.notifyAll();
                    }
                }
            }
        }
    }

    /**
     * Play arguments held between play and the load callback; streamId starts at -1 and is set by
     * the callback before it notifies.
     */
    private class PendingSound {
        String name;
        boolean loop;
        float pan;
        float rate;
        float volume;
        int streamId;

        PendingSound(String name, boolean loop, float rate, float pan, float volume) {
            this.name = name;
            this.loop = loop;
            this.rate = rate;
            this.pan = pan;
            this.volume = volume;
            this.streamId = -1;
        }
    }
}
