// Stand-in for GSYVideoPlayer's ijkplayer engine, the default one: it decodes nothing.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager implements IPlayerManager {
    public static void setLogLevel(int level) {
    }
}
