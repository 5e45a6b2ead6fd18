/*
 * Declares a native call that converts a WAV file path to an MP3 file path.
 */
package com.teldatra.hm.audiomerge.lame;

import com.teldatra.hm.audiomerge.mediacodec.AudioEncoder;

public class SimpleLame {
    static {
        // Runs once when the class is initialised, before convert can be called.
        System.loadLibrary("native-lib");
    }
    public static native void convert(AudioEncoder audioEncoder,String wav,String mp3,int channelCount,int sampleRate,int outChannelCount,int bitRate,int sampleRate_mp3);
}
