// Stand-in for GSYVideoPlayer's player engine interface (what GSYVideoManager.getPlayer() returns).
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
