/*
 * Plays short interface sounds from one shared static SoundPool; init must run before either play
 * method, since both use the pool and ids it sets, and the static muted flag silences both.
 */
package com.cymetec.ginrummyfree;

import android.content.Context;
import android.media.SoundPool;

import utils.DebugLog;

public class SoundEffects {
    private static SoundPool soundPool;
    private static int magicCollectSoundId;
    private static int buttonClickSoundId;
    static Boolean muted = false;

    static void init(Context context) {
        // At most four sounds play at once; each load returns the id later passed to play.
        soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        buttonClickSoundId = soundPool.load(context, R.raw.click, 1);
        magicCollectSoundId = soundPool.load(context, R.raw.collect, 1);
    }

    public static void playButtonClick() {
        if (!muted) {
            try {
                DebugLog.log("SSSSSSSSSSSSSSSS>>> buttonclick");
                // Volume 0.99 on both channels, priority 1, no loop, normal rate.
                soundPool.play(buttonClickSoundId, 0.99f, 0.99f, 1, 0, 1f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void playMagicCollect() {
        if (!muted) {
            DebugLog.log("SSSSSSSSSSSSSSSS>>> play_MagicCollect");
            soundPool.play(magicCollectSoundId, 0.99f, 0.99f, 1, 0, 1f);
        }
    }


}
