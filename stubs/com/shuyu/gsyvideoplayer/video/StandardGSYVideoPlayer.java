// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a plain view that decodes nothing. It holds
// the URL, title, cover and play state, and calls the app's callbacks as play starts, ends and goes
// fullscreen. Views are built in code: cover, start, back, title, fullscreen and (fullscreen) lock.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * Moves between normal, preparing, playing, pause and complete only on calls and clicks, with the
 * shared GSYVideoManager tracking which instance is current. Unlike GSYVideoPlayer, nothing is
 * decoded or drawn. Preparing always ends on the next main-loop turn, and a play ends only when
 * onAutoCompletion is called.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    /** Tag of the fullscreen player put over the activity's content. */
    public static final String FULLSCREEN_TAG = "gsy_fullscreen_player";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final FrameLayout thumbLayout;
    private final ImageView startButton;
    private final ImageView backButton;
    private final TextView titleTextView;
    private final ImageView fullscreenButton;
    private final ImageView lockButton;

    private String url;
    private String title;
    private int playPosition = -22;
    private GSYSampleCallBack callBack;
    private GSYVideoProgressListener progressListener;
    private LockClickListener lockClickListener;
    private int state = CURRENT_STATE_NORMAL;
    private boolean ifCurrentIsFullscreen;
    private boolean locked;
    /** For a small player: its fullscreen copy while shown. For a fullscreen player: the small one. */
    private StandardGSYVideoPlayer fullPlayer;
    private StandardGSYVideoPlayer smallPlayer;
    private boolean hidActionBar;
    private boolean hidStatusBar;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbLayout = new FrameLayout(context);
        addView(thumbLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = CommonUtil.dip2px(context, 8);
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setPadding(pad, pad, pad, pad);
        top.addView(backButton);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine(true);
        top.addView(titleTextView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setOnClickListener(v -> clickStart());
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreenButton.setPadding(pad, pad, pad, pad);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        lockButton = new ImageView(context);
        lockButton.setImageResource(android.R.drawable.ic_lock_lock);
        lockButton.setPadding(pad, pad, pad, pad);
        lockButton.setVisibility(GONE);
        lockButton.setOnClickListener(v -> {
            locked = !locked;
            if (lockClickListener != null) {
                lockClickListener.onClick(v, locked);
            }
        });
        addView(lockButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));
        setState(CURRENT_STATE_NORMAL);
    }

    /** Sets the source and title; a player still playing another URL stops. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (!TextUtils.equals(url, this.url) && GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.instance().stop();
        }
        this.url = url;
        this.title = title;
        titleTextView.setText(title);
        return true;
    }

    public void setThumbImageView(View view) {
        thumbLayout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        thumbLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        this.progressListener = listener;
    }

    public void setLockClickListener(LockClickListener listener) {
        this.lockClickListener = listener;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public ImageView getStartButton() {
        return startButton;
    }

    public int getCurrentState() {
        return state;
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    /**
     * Always true in this stub; in GSYVideoPlayer it is a flag the app can set, true by default.
     */
    public boolean isRotateWithSystem() {
        return true;
    }

    /** The fullscreen player while one is shown, else this one. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /** Starts play: this player becomes the current one; it is prepared on the next main-loop turn. */
    public void startPlayLogic() {
        GSYVideoManager.instance().setCurrent(this, playPosition);
        setState(CURRENT_STATE_PREPAREING);
        MAIN.post(() -> {
            if (state != CURRENT_STATE_PREPAREING || GSYVideoManager.instance().listener() != this) {
                return;
            }
            setState(CURRENT_STATE_PLAYING);
            if (callBack != null) {
                callBack.onPrepared(url, title, this);
            }
            if (progressListener != null) {
                // Fires once, with 0 for every value, as the manager's duration is 0;
                // GSYVideoPlayer calls the progress listener again and again while playing.
                progressListener.onProgress(0, 0, 0, (int) GSYVideoManager.instance().getDuration());
            }
        });
    }

    /** Ends the play as if the video had reached its end. */
    public void onAutoCompletion() {
        GSYVideoManager.instance().clear(this);
        setState(CURRENT_STATE_AUTO_COMPLETE);
        if (callBack != null) {
            callBack.onAutoComplete(url, title, this);
        }
    }

    public void onVideoPause() {
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PREPAREING) {
            setState(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * The seek flag is ignored in this stub; GSYVideoPlayer uses it to seek back to the position
     * saved at pause.
     */
    public void onVideoResume(boolean seek) {
        if (state == CURRENT_STATE_PAUSE && GSYVideoManager.instance().listener() == this) {
            setState(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.instance().stop();
        }
    }

    /** Back to the cover, without callbacks (the shared player stopped). */
    public void resetState() {
        setState(CURRENT_STATE_NORMAL);
    }

    private void clickStart() {
        if (TextUtils.isEmpty(url)) {
            if (callBack != null) {
                callBack.onClickStartError(url, title, this);
            }
        } else if (state == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (state == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        } else if (state != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    private void setState(int state) {
        this.state = state;
        boolean idle = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE;
        thumbLayout.setVisibility(idle ? VISIBLE : INVISIBLE);
        startButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Shows a fullscreen copy of this player over the activity and hands it the play.
     * hideActionBar / hideStatusBar hide the action bar and the status bar meanwhile.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean hideActionBar, boolean hideStatusBar) {
        if (fullPlayer != null) {
            return fullPlayer;
        }
        Activity activity = CommonUtil.scanForActivity(context);
        StandardGSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            full = new StandardGSYVideoPlayer(getContext());
        }
        full.ifCurrentIsFullscreen = true;
        full.smallPlayer = this;
        full.setTag(FULLSCREEN_TAG);
        full.setClickable(true);
        full.setUp(url, false, title);
        full.callBack = callBack;
        full.progressListener = progressListener;
        full.lockClickListener = lockClickListener;
        full.playPosition = playPosition;
        full.setState(state);
        full.lockButton.setVisibility(VISIBLE);
        full.backButton.setOnClickListener(v -> backFromFull());
        full.fullscreenButton.setOnClickListener(v -> backFromFull());
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullPlayer = full;
        GSYVideoManager.instance().moveCurrent(this, full);
        if (hideActionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            hidActionBar = bar != null && bar.isShowing();
            if (hidActionBar) {
                bar.hide();
            }
        }
        if (hideStatusBar) {
            hidStatusBar = true;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (callBack != null) {
            callBack.onEnterFullscreen(url, title, full);
        }
        return full;
    }

    /** Leaves fullscreen (called on the fullscreen player or on the small one). */
    public void backFromFull() {
        StandardGSYVideoPlayer small = smallPlayer != null ? smallPlayer : this;
        StandardGSYVideoPlayer full = small.fullPlayer;
        if (full == null) {
            return;
        }
        Activity activity = CommonUtil.scanForActivity(small.getContext());
        small.fullPlayer = null;
        if (full.getParent() instanceof ViewGroup) {
            ((ViewGroup) full.getParent()).removeView(full);
        }
        small.setState(full.state);
        GSYVideoManager.instance().moveCurrent(full, small);
        if (small.hidActionBar && activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
        if (small.hidStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        small.hidActionBar = false;
        small.hidStatusBar = false;
        if (small.callBack != null) {
            small.callBack.onQuitFullscreen(small.url, small.title, small);
        }
    }

    /** Turning to landscape goes fullscreen, turning back leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isIfCurrentIsFullscreen() && fullPlayer == null) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else {
            if (fullPlayer != null || isIfCurrentIsFullscreen()) {
                backFromFull();
            }
            if (orientationUtils != null) {
                orientationUtils.setEnable(true);
            }
        }
    }
}
