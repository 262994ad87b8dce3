/*
 * Plain holder pairing a codec name and its MediaCodecInfo with the sample rates it supports and a
 * mutable score.
 */
package app.codec;

import android.media.MediaCodecInfo;

public final class CodecCandidate {
    public final String name;

    /**
     * Keeps the caller's array reference as given.
     */
    public final Integer[] sampleRates;

    public final MediaCodecInfo codecInfo;

    /**
     * Starts at -1.
     */
    public int score;

    public CodecCandidate(String name, Integer[] sampleRates, MediaCodecInfo codecInfo) {
        this.name = name;
        this.sampleRates = sampleRates;
        this.codecInfo = codecInfo;
        this.score = -1;
    }
}
