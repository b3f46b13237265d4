/*
 * Keeps one SoundPool per application context and loads the six raw sounds into it when the player
 * is built. Each play call reads the sound setting from XmlData before it plays anything.
 */
package com.zaldanor.riset.HUAWEI;

import android.content.Context;
import android.media.SoundPool;

/**
 * Plays the app's six short sounds (res/raw/play_1 to play_6) while the sound setting is on.
 */
public class ThePlay {
    private static ThePlay sInstance;

    private final Context mContext;
    private final XmlData mXmlData;
    private final SoundPool mSoundPool;
    private final int[] mSounds;

    private ThePlay(Context context) {
        mContext = context;
        mXmlData = new XmlData(context);
        // No more than two of these sounds can play at the same time.
        mSoundPool = new SoundPool.Builder().setMaxStreams(2).build();
        int[] raws = {R.raw.play_1, R.raw.play_2, R.raw.play_3, R.raw.play_4, R.raw.play_5, R.raw.play_6};
        mSounds = new int[raws.length];
        for (int i = 0; i < raws.length; i++) {
            // load returns a pool sound ID, so index i holds the sound of play_(i+1).
            mSounds[i] = mSoundPool.load(context, raws[i], 1);
        }
    }

    //一个应用一个播放器
    public static synchronized ThePlay getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The instance is compared by identity with the current application context, and a
        // different application gets a newly built player with its own pool.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new ThePlay(app);
        }
        return sInstance;
    }

    //播放第 n 个声音（1 ~ 6）
    public void play(int n) {
        // The setting is read again on every call, so turning sound off or on takes effect at
        // once. Any value other than 1 means silence.
        if (mXmlData.getMusic() != 1) return;
        // n counts from 1, so play(5) plays play_5. An n outside 1 to 6 throws
        // ArrayIndexOutOfBoundsException.
        mSoundPool.play(mSounds[n - 1], 1f, 1f, 1, 0, 1f);
    }
}
