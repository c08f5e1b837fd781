// Stand-in for ExoPlayer 2's SeekParameters: only the NEXT_SYNC constant the app passes on.
package com.google.android.exoplayer2;

public final class SeekParameters {
    /** Seeks land on the next sync frame. */
    public static final SeekParameters NEXT_SYNC = new SeekParameters();
}
