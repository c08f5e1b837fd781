// Stand-in for GSYVideoPlayer's ExoPlayer engine: it decodes nothing, so the seek parameter has no effect.
package tv.danmaku.ijk.media.exo2;

import com.google.android.exoplayer2.SeekParameters;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class Exo2PlayerManager implements IPlayerManager {
    public void setSeekParameter(SeekParameters seekParameters) {
    }
}
