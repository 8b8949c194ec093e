/*
 * Owns one ToneGenerator on the DTMF stream between start and stop; playTone maps a key number to
 * its DTMF tone and plays it briefly. start must run before any tone is heard and stop releases
 * the generator; before start, or after stop, playTone does nothing.
 */
package com.jb.zerocontacts.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the DTMF tone of a dial pad key: 0-9 for the digits, 10 for "*" and 11 for "#".
 */
public class TonePlayer {
    /**
     * Indexed by key: index 10 is the star tone and 11 the pound tone; a key outside 0-11 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] TONES = {
            ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2,
            ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5,
            ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8,
            ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_P
    };
    private AudioManager audioManager;
    private ToneGenerator generator = null;

    public TonePlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start() {
        try {
            // Volume 80 on the generator's 0-100 scale, relative to the DTMF stream.
            generator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
        } catch (RuntimeException e) {
            // the audio system may refuse a tone generator; keys then stay silent
            generator = null;
        }
    }

    public void stop() {
        if (generator != null) {
            // Frees the generator's native resources; clearing the field makes later playTone
            // calls skip.
            generator.release();
            generator = null;
        }
    }

    /**
     * Silent while the phone is in silent or vibrate mode.
     */
    public void playTone(int key) {
        if (generator != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // Each tone lasts 150 ms.
            generator.startTone(TONES[key], 150);
        }
    }
}
