/*
 * Shows one video's detail page from a VideoInfoBean parsed out of the launching Intent's JSON
 * extra. onCreate sets context and the WeChat and QQ API objects, then initView fills the header
 * and wires the follow, like, collect, share and download actions. initDetailPlayer configures the
 * GSY player and starts it after a network check, and initDetailPlayerTab builds three tabs that
 * swap the fragments initView created. Follow, like and collect go to the server as OkGo posts
 * tagged with this activity, and their labels change only after a success tip closes. The isPlay
 * and isPause flags, set by player and lifecycle callbacks, gate rotation handling and player
 * release.
 */
package com.valronor.academic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valronor.academic.download.DownLoadManager;
import com.valronor.academic.download.DownLoadService;
import com.valronor.academic.download.TaskInfo;
import com.valronor.academic.fragment.VideoInfoRecommendFragment;
import com.valronor.academic.fragment.videoinfo.CommentFragment;
import com.valronor.academic.fragment.videoinfo.PPTFragment;
import com.valronor.academic.listener.OnTransitionListener;
import com.valronor.academic.model.VideoInfoBean;
import com.valronor.academic.utils.NetworkUtil;
import com.valronor.academic.utils.PreferencesUtils;
import com.valronor.academic.utils.TabUtils;
import com.valronor.academic.video.SampleCoverVideo;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.ShareDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfoActivity extends BaseCompatActivity {

    /**
     * Transition name that initTransition gives to detailPlayer, so a shared-element enter
     * transition from the launching screen can target the player view.
     */
    public static final String IMG_TRANSITION = "IMG_TRANSITION";

    public static final String TRANSITION = "TRANSITION";

    /**
     * Set to this activity at the start of onCreate, before anything else runs. The dialog,
     * download, share and preference calls all use it, and several cast it back to
     * AppCompatActivity or Activity.
     */
    Context context;

    private ImageView videoInfoUserImage;
    private TextView videoInfoUserTitle;
    private TextView videoInfoUserFans;
    private TextView videoInfoTitle;
    private TextView videoInfoTime;
    private Button videoInfoFollow;
    private LinearLayout videoInfoFabulousLl;
    private LinearLayout videoInfoCollectionLl;
    private LinearLayout videoInfoShareLl;
    private LinearLayout videoInfoDownloadLl;

    /**
     * The three tab pages are created once in initView and kept for the activity's life.
     * switchContent hides and shows them rather than replacing them, so each keeps its state
     * across tab changes.
     */
    private VideoInfoRecommendFragment recommendFragment;
    private PPTFragment pptFragment;
    private CommentFragment commentFragment;

    /**
     * Raw JSON from the Intent extra. videoInfoBean is its parsed form, and it is what every init
     * method reads after onCreate.
     */
    private String videoInfo;
    private VideoInfoBean videoInfoBean;

    //视频播放控件
    SampleCoverVideo detailPlayer;

    //播放器是否已开始播放
    private boolean isPlay;
    //播放器是否出于暂停状态
    private boolean isPause;
    //是否使用共享元素过渡动画
    private boolean isTransition;
    //视屏旋转辅助类
    private OrientationUtils orientationUtils;
    /**
     * Shared-element enter transition captured by addTransitionListener. It is null when the
     * window has none.
     */
    private Transition transition;

    MagicIndicator videoInfoTabs;
    /**
     * Moves the tab indicator when a title is clicked. No ViewPager is attached, so
     * handlePageSelected is the only thing that updates it.
     */
    FragmentContainerHelper mFragmentContainerHelper;
    private int pageIndex = 0;
    private List<String> mTitles;
    private ImageView videoInfoFabulousIv;
    private ImageView videoInfoCollectionIv;
    private TextView videoInfoFabulousTv;
    private TextView videoInfoCollectionTv;
    private TextView videoInfoDownloadTv;

    private FragmentManager fragmentManager;
    /**
     * The fragment currently shown in R.id.video_info_fragment. switchContent hides it before
     * showing the next page, so it must be set by initView before any tab click.
     */
    private Fragment mContent;
    /**
     * Fetched in initView and reused by addDownloadList. Tasks are identified by the video title
     * alone.
     */
    private DownLoadManager manager;

    /**
     * Created in onCreate with the app ids from ConfigURL. setShare and the QQ share methods rely
     * on these objects being ready before any share click.
     */
    private IWXAPI mWxApi;
    private Tencent mTencent;
    /**
     * Null until the first QQ or Qzone share. onActivityResult hands it to the QQ SDK, so results
     * go to whichever listener was created last.
     */
    public ShareQQListener mShareListener;

    /**
     * Order matters here. context must be set before the SDK factories and init methods use it.
     * initView must run before initDetailPlayerTab, because the tab clicks switch between
     * fragments that initView creates and adds. The bean parsed here is handed to all three init
     * methods.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_info);
        context = VideoInfoActivity.this;

        videoInfo = getIntent().getStringExtra(ConfigURL.VIDEO_INFO);
        Gson gson = new Gson();
        // Gson returns null for a missing extra, so the launching screen must always supply
        // ConfigURL.VIDEO_INFO; every init call reads the bean immediately.
        videoInfoBean = gson.fromJson(videoInfo, VideoInfoBean.class);
        mWxApi = WXAPIFactory.createWXAPI(context, null);
        // Registration happens once, here, before setShare ever calls sendReq on the same api
        // object.
        mWxApi.registerApp(ConfigURL.WECHAT_APPID);
        mTencent = Tencent.createInstance(ConfigURL.QQ_APPID, context);
        initView(videoInfoBean);

        initDetailPlayer(videoInfoBean);

        initDetailPlayerTab(videoInfoBean);
    }

    /**
     * Binds the header views, fills them from the bean, attaches the click handlers, probes the
     * download manager and adds the first tab fragment. The handlers capture the bean as it was
     * when the screen opened. Later state is read back from the on-screen texts.
     */
    private void initView(VideoInfoBean videoInfo) {
        videoInfoUserImage = (ImageView) findViewById(R.id.video_info_user_image);
        videoInfoUserTitle = (TextView) findViewById(R.id.video_info_user_title);
        videoInfoUserFans = (TextView) findViewById(R.id.video_info_user_fans);
        videoInfoTitle = (TextView) findViewById(R.id.video_info_title);
        videoInfoTime = (TextView) findViewById(R.id.video_info_time);
        videoInfoFollow = (Button) findViewById(R.id.video_info_follow);
        videoInfoFabulousLl = (LinearLayout) findViewById(R.id.video_info_fabulous_ll);
        videoInfoCollectionLl = (LinearLayout) findViewById(R.id.video_info_cang_ll);
        videoInfoShareLl = (LinearLayout) findViewById(R.id.video_info_share_ll);
        videoInfoDownloadLl = (LinearLayout) findViewById(R.id.video_info_download_ll);
        videoInfoFabulousIv = (ImageView) findViewById(R.id.video_info_fabulous_iv);
        videoInfoCollectionIv = (ImageView) findViewById(R.id.video_info_cang_iv);
        videoInfoFabulousTv = (TextView) findViewById(R.id.video_info_fabulous_tv);
        videoInfoCollectionTv = (TextView) findViewById(R.id.video_info_collection_tv);
        videoInfoDownloadTv = (TextView) findViewById(R.id.video_info_download_tv);

        // Glide loads the avatar asynchronously and calls setResource with the center-cropped
        // bitmap. Wrapping that bitmap in a circular RoundedBitmapDrawable clips it to a circle
        // instead of showing the square crop.
        Glide.with(VideoInfoActivity.this).asBitmap().load(videoInfo.getUser().getImages()).centerCrop().into(new BitmapImageViewTarget(videoInfoUserImage) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                view.setImageDrawable(circularBitmapDrawable);
            }
        });
        videoInfoUserTitle.setText(videoInfo.getUser().getTitle());
        // The fan count gets a fixed prefix; for example, 1200 fans gives "粉丝 1200".
        videoInfoUserFans.setText("粉丝 " + videoInfo.getUser().getFans());
        videoInfoTitle.setText(videoInfo.getTitle());
        videoInfoTime.setText(videoInfo.getTime());
        // The initial follow state comes only from the bean. After that, the button's own text
        // carries the state.
        if (videoInfo.getUser().isFollow()) {
            videoInfoFollow.setText("已关注");
            videoInfoFollow.setBackgroundResource(R.drawable.btn_gray_shape_5);
        } else {
            videoInfoFollow.setText("关注");
            videoInfoFollow.setBackgroundResource(R.drawable.btn_blue_shape_5);
        }
        videoInfoFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text decides the action. After a successful toFollow the text becomes "已关注",
                // so the next tap asks for confirmation and then calls unFollow. Following needs
                // no confirmation and is sent straight away.
                if (videoInfoFollow.getText().equals("已关注")) {
                    MessageDialog.show(VideoInfoActivity.this, "温馨提示", "是否取消关注？")
                            .setOkButton("确定", (baseDialog, okView) -> {
                                unFollow(videoInfo);
                                return false;
                            })
                            .setCancelButton("取消");
                } else {
                    toFollow(videoInfo);
                }
            }
        });
        // Counts become strings with + "" so the click handlers can compare the shown text with
        // the bean's original count in the same form.
        videoInfoFabulousTv.setText(videoInfo.getFabulous() + "");
        if (videoInfo.isFabulous_type()) {
            videoInfoFabulousIv.setBackgroundResource(R.mipmap.dianzan);
        } else {
            videoInfoFabulousIv.setBackgroundResource(R.mipmap.un_dianzan);
        }
        videoInfoCollectionTv.setText(videoInfo.getCollec() + "");
        if (videoInfo.isCollec_type()) {
            videoInfoCollectionIv.setBackgroundResource(R.mipmap.shoucang);
        } else {
            videoInfoCollectionIv.setBackgroundResource(R.mipmap.un_shoucang);
        }
        // Whether the user currently likes the video is inferred by comparing the shown count with
        // the bean's count. Example: the bean has fabulous 12 and fabulous_type false. The text
        // reads "12", so the tap calls toFabulous, and on success the text becomes the server's
        // data, say 13. The next tap sees "13" ≠ "12" with the flag still false, so it calls
        // unFabulous.
        videoInfoFabulousLl.setOnClickListener(view -> {
            String tv = videoInfoFabulousTv.getText().toString();
            if (videoInfo.isFabulous_type()) {
                if (tv.equals(videoInfo.getFabulous() + "")) {
                    unFabulous(videoInfo);
                } else {
                    toFabulous(videoInfo);
                }
            } else {
                if (tv.equals(videoInfo.getFabulous() + "")) {
                    toFabulous(videoInfo);
                } else {
                    unFabulous(videoInfo);
                }
            }
        });
        // The four share targets are rebuilt on every tap. Their order defines the indexes handled
        // in the switch below.
        videoInfoShareLl.setOnClickListener(view -> {
            List<ShareDialog.Item> items = new ArrayList<>();
            items.add(new ShareDialog.Item(context, R.mipmap.share_wechat, "微信"));
            items.add(new ShareDialog.Item(context, R.mipmap.share_wechat_quan, "朋友圈"));
            items.add(new ShareDialog.Item(context, R.mipmap.share_qq, "QQ"));
            items.add(new ShareDialog.Item(context, R.mipmap.share_qqz, "QQ空间"));
            ShareDialog.show((AppCompatActivity) context, items, new ShareDialog.OnItemClickListener() {
                @Override
                public boolean onClick(ShareDialog baseDialog, int index, ShareDialog.Item item) {
                    // Indexes 0 and 1 send a webpage share through the WeChat API and differ only
                    // in the type passed to setShare. Indexes 2 and 3 go through the QQ SDK. The
                    // WeChat branches close the dialog at once, while the QQ branches hand the
                    // dialog to ShareQQListener, which closes it when QQ reports back.
                    switch (index) {
                        case 0:
                            // If no package named com.tencent.mm is found, only a warning tip
                            // shows and the share dialog stays open.
                            if (isWeixinAvailable(context)) {
                                // The title argument is the publisher line and the description is
                                // the video title. The shared link is the video URL itself.
                                setShare(0, videoInfo.getVideo(), "发布人：" + videoInfo.getUser().getTitle(), videoInfo.getTitle());
                                baseDialog.doDismiss();
                            } else {
                                TipDialog.show((AppCompatActivity) context, "请先安装微信客户端!", TipDialog.TYPE.WARNING).setTipTime(2000);
                            }
                            break;
                        case 1:
                            if (isWeixinAvailable(context)) {
                                setShare(1, videoInfo.getVideo(), "发布人：" + videoInfo.getUser().getTitle(), videoInfo.getTitle());
                                baseDialog.doDismiss();
                            } else {
                                TipDialog.show((AppCompatActivity) context, "请先安装微信客户端!", TipDialog.TYPE.WARNING).setTipTime(2000);
                            }
                            break;
                        case 2:
                            onClickShare("发布人：" + videoInfo.getUser().getTitle(), videoInfo.getTitle(), videoInfo.getVideo(), videoInfo.getCover_image(), baseDialog);
                            break;
                        case 3:
                            onClickShareToQzone("发布人：" + videoInfo.getUser().getTitle(), videoInfo.getTitle(), videoInfo.getVideo(), videoInfo.getCover_image(), baseDialog);
                            break;
                    }
                    return true;
                }
            });
        });
        // Collection follows the same rule as likes. A shown count equal to the bean's collec
        // means the state still matches collec_type, so the tap flips it. Any other count means
        // the state has already flipped once.
        videoInfoCollectionLl.setOnClickListener(view -> {
            String tv = videoInfoCollectionTv.getText().toString();
            if (videoInfo.isCollec_type()) {
                if (tv.equals(videoInfo.getCollec() + "")) {
                    unCollection(videoInfo);
                } else {
                    toCollection(videoInfo);
                }
            } else {
                if (tv.equals(videoInfo.getCollec() + "")) {
                    toCollection(videoInfo);
                } else {
                    unCollection(videoInfo);
                }
            }
        });
        // On entry, hasTask probes without queuing anything. A video already queued or cached
        // shows the entry as cached and disables it; otherwise it stays enabled with the plain
        // label.
        manager = DownLoadService.getDownLoadManager();
        // The lookup uses the title as the task id and the title plus ".mp4" as the file name, the
        // same pair addDownloadList queues. For example, a title "Intro" is looked up as "Intro"
        // and "Intro.mp4".
        boolean added = manager.hasTask(videoInfo.getTitle(), videoInfo.getTitle() + ".mp4");
        Log.d("测试下载任务", added + "");
        if (added) {
            videoInfoDownloadTv.setText("已缓存");
            videoInfoDownloadLl.setEnabled(false);
        } else {
            videoInfoDownloadTv.setText("缓存");
            videoInfoDownloadLl.setEnabled(true);
        }
        videoInfoDownloadLl.setOnClickListener(view -> {
            // The network type's enum name is compared as a string. Only NETWORK_WIFI queues
            // directly; every other type, including no connection, asks for confirmation first.
            if (NetworkUtil.getNetworkType(context).name().equals("NETWORK_WIFI")) {
                addDownloadList(videoInfo);
            } else {
                MessageDialog.show((AppCompatActivity) context, "流量网络使用提醒", "你正在使用移动数据网络，确认要缓存吗")
                        .setOkButton("继续缓存", new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // Queuing happens only from the continue button. The cancel button
                                // just closes the dialog.
                                addDownloadList(videoInfo);
                                return false;
                            }
                        }).setCancelButton("取消", new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {

                        return false;
                    }
                });
            }
        });

        // The recommend page gets a fixed argument, the PPT page gets the bean's ppt value, and
        // the comment page gets the video id as a string. Only the recommend page is added now.
        // The other two are added by switchContent on their first tab click.
        recommendFragment = VideoInfoRecommendFragment.newInstance("123");
        pptFragment = PPTFragment.newInstance(videoInfo.getPpt());
        commentFragment = CommentFragment.newInstance(videoInfo.getId() + "");
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.video_info_fragment, recommendFragment).commit();
        // mContent must name the page just added, because switchContent hides mContent before it
        // adds or shows the next page.
        mContent = recommendFragment;
    }

    /**
     * Queues the video under its title, using the same id and file name that initView checked with
     * hasTask, then shows a success tip. The label switches to "缓存中" and the entry is disabled
     * only once that tip closes after 1500 ms.
     */
    final void addDownloadList(VideoInfoBean videoInfo) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setFileName(videoInfo.getTitle() + ".mp4");
        taskInfo.setTaskID(videoInfo.getTitle());
        taskInfo.setOnDownloading(true);
        manager.addTask(videoInfo.getTitle(), videoInfo.getVideo(), videoInfo.getTitle() + ".mp4");

        TipDialog.show((AppCompatActivity) context, "已加入缓存列表", TipDialog.TYPE.SUCCESS).setTipTime(1500).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                videoInfoDownloadTv.setText("缓存中");
                videoInfoDownloadLl.setEnabled(false);
            }
        });
    }

    /**
     * Configures the player view and its callbacks, then starts playback through initTransition.
     * On Wi-Fi this happens at once; otherwise it waits for the user to agree to use mobile data.
     * Choosing stop leaves the player configured but never started, so isPlay stays false.
     */
    private void initDetailPlayer(VideoInfoBean videoInfo) {
        detailPlayer = (SampleCoverVideo) findViewById(R.id.detail_player);
        //设置视屏Url
        String videoUrl = videoInfo.getVideo();
        //增加封面
        ImageView imageView = new ImageView(this);
        // The thumbnail shown before playback is the bundled R.mipmap.fengmian, center-cropped to
        // fill the player.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.fengmian);
        detailPlayer.getTitleTextView().setVisibility(View.GONE);

        orientationUtils = new OrientationUtils(this, detailPlayer);
        // Rotation handling starts disabled. onPrepared enables it only when the player follows
        // system rotation, and the lock listener toggles it afterwards.
        orientationUtils.setEnable(false);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Auto-rotation and size-based auto fullscreen are both off, so fullscreen is entered only
        // through the fullscreen button. setNeedLockFull adds the lock control whose listener is
        // set below, and the URL plays without caching.
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(videoUrl)
                .setCacheWithPlay(false)
                .setVideoTitle(videoInfo.getTitle())
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(detailPlayer.isRotateWithSystem());
                        // isPlay gates both onConfigurationChanged and the release in onDestroy,
                        // so it is set only once the source has been prepared.
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            // Leaving fullscreen returns the orientation helper to portrait, so
                            // the detail layout is upright again.
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener((view, lock) -> {
            // While locked, the helper is disabled and rotation is ignored; unlocking re-enables
            // it.
            if (orientationUtils != null) {
                //配合下方的onConfigurationChanged
                orientationUtils.setEnable(!lock);
            }
        }).build(detailPlayer);

        // The orientation helper rotates to landscape first, then the fullscreen window opens over
        // the activity.
        detailPlayer.getFullscreenButton().setOnClickListener(v -> {
            //直接横屏
            orientationUtils.resolveByClick();

            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            detailPlayer.startWindowFullscreen(VideoInfoActivity.this, true, true);
        });
        // The player's back arrow goes through onBackPressed, so fullscreen is left before the
        // activity finishes.
        detailPlayer.getBackButton().setOnClickListener(view -> onBackPressed());
        if (NetworkUtil.getNetworkType(context).name().equals("NETWORK_WIFI")) {
            initTransition();
        } else {
            // On mobile data, playback waits for this dialog. "继续播放" starts it through
            // initTransition, and "停止播放" returns without starting anything.
            MessageDialog.show((AppCompatActivity) context, "温馨提示", "你当前正在使用移动网络，继续播放将消耗流量")
                    .setOkButton("继续播放", new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            initTransition();
                            return false;
                        }
                    }).setCancelButton("停止播放", new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    return false;
                }
            });
        }
    }

    /**
     * Builds a three-title navigator whose clicks both move the indicator and swap the fragment.
     * The titles are fixed except the comment title, which includes the comment count; for
     * example, 5 comments give "评论 5". Each title's index matches both the title list and the
     * switch in the click handler.
     */
    private void initDetailPlayerTab(VideoInfoBean videoInfo) {
        videoInfoTabs = (MagicIndicator) findViewById(R.id.video_info_tabs);
        mTitles = new ArrayList<>();
        mTitles.add("简介");
        mTitles.add("PPT");
        // getComment() must be non-null. Its size is read once, so the title does not follow
        // comments added later on the comment page.
        mTitles.add("评论 " + videoInfo.getComment().size());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        mFragmentContainerHelper = new FragmentContainerHelper(videoInfoTabs);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list would report no tabs. Here mTitles is always filled before the
                // navigator is attached.
                return mTitles == null ? 0 : mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The helper is told first, so the indicator moves even when the tab is
                        // already shown; in that case switchContent does nothing.
                        mFragmentContainerHelper.handlePageSelected(index);
                        switch (index) {
                            case 0:
                                switchContent(recommendFragment);
                                break;
                            case 1:
                                switchContent(pptFragment);
                                break;
                            case 2:
                                switchContent(commentFragment);
                                break;
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed 10 dp line in the accent color sits under the selected title, whatever
                // the title's width.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(TabUtils.dp2px(context, 10));
                indicator.setColors(Color.parseColor("#1FA8F6"));
                return indicator;
            }
        });
        videoInfoTabs.setNavigator(commonNavigator);
    }

    /**
     * Shows one page at a time in R.id.video_info_fragment without destroying any. The current
     * page is hidden, and the target is added on its first use or shown after that. Selecting the
     * page already shown does nothing.
     */
    private void switchContent(Fragment to) {
        if (mContent != to) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // isAdded separates first visits from later ones, so no fragment is added to the
            // container twice.
            if (!to.isAdded()) {// 先判断是否被add过

                transaction.hide(mContent).add(R.id.video_info_fragment, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            // mContent is updated as soon as the commit is requested, before the transaction runs,
            // so the next call hides the right page.
            mContent = to;
        }
    }

    /**
     * Posts a follow request for the publisher with the logged-in user's id and token. The button
     * changes to the followed style only when the server answers state 200, and only after the
     * 2000 ms success tip closes. Any other state shows the server's message as an error tip.
     */
    private void toFollow(VideoInfoBean videoInfo) {
        // When not logged in, an error tip shows and no request is sent.
        if (!PreferencesUtils.getBoolean(VideoInfoActivity.this, ConfigURL.IS_LOGIN, false)) {
            TipDialog.show(VideoInfoActivity.this, "请您先登录", TipDialog.TYPE.ERROR);
            return;
        }
        String userInfo = PreferencesUtils.getString(VideoInfoActivity.this, ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            // User info is a JSON string saved in preferences. A missing id or token throws
            // JSONException, which is only printed, so no request goes out and nothing is shown.
            String doctor_id = jsonObject.getString("id");
            String token = jsonObject.getString("token");
            // Tagged with this activity so onDestroy can cancel the request. The type parameter
            // separates this call from unFollow on the same endpoint, and only this call also
            // sends the publisher's status.
            OkGo.<String>post(ConfigURL.FOLLOW)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "1")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("people", videoInfo.getUser().getId())
                    .params("status", videoInfo.getUser().getStatus())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试关注返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // A reply that is not JSON, or lacks state or msg, throws; the
                                // exception is only printed and the button stays as it was.
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                if (state == 200) {
                                    TipDialog.show(VideoInfoActivity.this, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                        videoInfoFollow.setText("已关注");
                                        videoInfoFollow.setBackgroundResource(R.drawable.btn_gray_shape_5);
                                    });
                                } else {
                                    TipDialog.show(VideoInfoActivity.this, msg, TipDialog.TYPE.ERROR);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reached only through the confirmation dialog shown while the button reads "已关注". It uses the
     * same endpoint as toFollow with type 2 and no status. A state of 200 turns the button back to
     * "关注" after the tip; any other state shows nothing.
     */
    private void unFollow(VideoInfoBean videoInfo) {
        String userInfo = PreferencesUtils.getString(VideoInfoActivity.this, ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String doctor_id = jsonObject.getString("id");
            String token = jsonObject.getString("token");
            OkGo.<String>post(ConfigURL.FOLLOW)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "2")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("people", videoInfo.getUser().getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试取消关注返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                if (state == 200) {
                                    TipDialog.show(VideoInfoActivity.this, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                        videoInfoFollow.setText("关注");
                                        videoInfoFollow.setBackgroundResource(R.drawable.btn_blue_shape_5);
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts to the COMMENT endpoint with type 4 and the video id as collec_id. On state 200, once
     * the tip closes, the star becomes filled and the count becomes the server's data. That shown
     * count is what later taps compare with the bean's collec.
     */
    private void toCollection(VideoInfoBean videoInfo) {
        if (!PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false)) {
            TipDialog.show((AppCompatActivity) context, "请您先登录", TipDialog.TYPE.ERROR);
            return;
        }
        String userInfo = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String doctor_id = jsonObject.getString("id");
            String token = jsonObject.getString("token");
            OkGo.<String>post(ConfigURL.COMMENT)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "4")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("collec_id", videoInfo.getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试收藏返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                // "data" is read before state is checked; an error reply
                                // without it reads as 0 and shows its message below.
                                int data = jsonObject.optInt("data");
                                if (state == 200) {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                        videoInfoCollectionIv.setBackgroundResource(R.mipmap.shoucang);
                                        // Showing the server's count here is what tells the
                                        // collection handler the state has flipped, because a
                                        // count different from the bean's means the current state
                                        // is the opposite of collec_type.
                                        videoInfoCollectionTv.setText(data + "");
                                    });
                                } else {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.ERROR);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as toCollection, with type 7. On success the star returns to the empty icon and
     * the count to the server's value.
     */
    private void unCollection(VideoInfoBean videoInfo) {
        if (!PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false)) {
            TipDialog.show((AppCompatActivity) context, "请您先登录", TipDialog.TYPE.ERROR);
            return;
        }
        String userInfo = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String doctor_id = jsonObject.getString("id");
            String token = jsonObject.getString("token");
            OkGo.<String>post(ConfigURL.COMMENT)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "7")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("collec_id", videoInfo.getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试取消收藏返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                int data = jsonObject.optInt("data");
                                if (state == 200) {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                        videoInfoCollectionIv.setBackgroundResource(R.mipmap.un_shoucang);
                                        // Example: the bean has collec 3 with collec_type true.
                                        // The tap sends type 7 and data 2 is shown. The next tap
                                        // sees "2" ≠ "3" and calls toCollection.
                                        videoInfoCollectionTv.setText(data + "");
                                    });
                                } else {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.ERROR);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like request on the COMMENT endpoint with type 5 and the video id as video_id. On success
     * the icon becomes the filled thumb and the server's count is shown.
     */
    private void toFabulous(VideoInfoBean videoInfo) {
        if (!PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false)) {
            TipDialog.show((AppCompatActivity) context, "请您先登录", TipDialog.TYPE.ERROR);
            return;
        }
        String userInfo = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String doctor_id = jsonObject.getString("id");
            String token = jsonObject.getString("token");
            OkGo.<String>post(ConfigURL.COMMENT)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "5")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("video_id", videoInfo.getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试点赞返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                // As with collecting, an error reply without "data" still shows
                                // its message.
                                int data = jsonObject.optInt("data");
                                if (state == 200) {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                        videoInfoFabulousIv.setBackgroundResource(R.mipmap.dianzan);
                                        videoInfoFabulousTv.setText(data + "");
                                    });
                                } else {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.ERROR);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as toFabulous with type 6. On success the empty icon returns, and the returned count
     * becomes the text the like handler compares against.
     */
    private void unFabulous(VideoInfoBean videoInfo) {
        if (!PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false)) {
            TipDialog.show((AppCompatActivity) context, "请您先登录", TipDialog.TYPE.ERROR);
            return;
        }
        String userInfo = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String doctor_id = jsonObject.getString("id");
            String token = jsonObject.getString("token");
            OkGo.<String>post(ConfigURL.COMMENT)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "6")
                    .params("doctor_id", doctor_id)
                    .params("token", token)
                    .params("video_id", videoInfo.getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试取消点赞返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                int data = jsonObject.optInt("data");
                                if (state == 200) {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                        videoInfoFabulousIv.setBackgroundResource(R.mipmap.un_dianzan);
                                        videoInfoFabulousTv.setText(data + "");
                                    });
                                } else {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.ERROR);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first resets the orientation helper to portrait. If a fullscreen player window was
     * open, backFromWindowFull closes it and consumes the press, so it takes a second back to
     * leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Pauses whichever player getCurrentPlayer returns and records isPause. That flag stops
     * onConfigurationChanged from acting while the screen is in the background.
     */
    @Override
    protected void onPause() {
        detailPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPause = true;
    }

    /**
     * Resumes the same player and clears isPause. This also runs on the first resume after
     * onCreate, before playback may have begun.
     */
    @Override
    protected void onResume() {
        detailPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    /**
     * Released only if playback ever reached the prepared state. A player never started is left
     * alone. Replies still on their way are cancelled, as they would reach a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the tag(this) set on every OkGo request in this class.
        OkGo.getInstance().cancelTag(this);
        if (isPlay) {
            // Release goes through getCurrentPlayer, the same accessor the pause and resume calls
            // use.
            detailPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            // Drops the orientation helper's listener so it stops receiving rotation events once
            // the activity is gone.
            orientationUtils.releaseListener();
        }
    }

    /**
     * Only a prepared player that is not paused reacts to rotation. Before onPrepared, or while
     * paused, nothing beyond the superclass call happens. The two trues hide the action bar and
     * status bar, as the fullscreen button does.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * Starts playback either directly or, on Lollipop and later with isTransition set, when the
     * shared-element enter transition ends. The postpone and start calls bracket the naming of the
     * player view, so the transition can find the view before it runs.
     */
    private void initTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isTransition) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(detailPlayer, IMG_TRANSITION);
            addTransitionListener();
            startPostponedEnterTransition();
        } else {
            detailPlayer.startPlayLogic();
        }
    }

    /**
     * Attaches a one-shot listener to the window's shared-element enter transition; it starts
     * playback when the animation ends and then removes itself. Returns false, attaching nothing,
     * when the window has no such transition.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean addTransitionListener() {
        transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            transition.addListener(new OnTransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    super.onTransitionEnd(transition);
                    detailPlayer.startPlayLogic();
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Type 0 targets a chat and type 1 the timeline. Any other type leaves scene as the request
     * object sets it. Any exception, such as a failed decode, is printed and nothing is sent.
     */
    final void setShare(int type, String url, String title, String description) {
        // 在子线程中构建网页分享消息并发送到微信
        new Thread(new Runnable() {
            public void run() {
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = description;
                    // The app icon, not the video cover, becomes the thumbnail. It is scaled to
                    // 150 by 150 pixels, and the full-size decode is recycled afterwards.
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_512);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    bmp.recycle();
                    // thumbData holds the PNG bytes of the scaled icon, produced by Bitmap2Bytes.
                    msg.thumbData = Bitmap2Bytes(thumbBmp);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "webpage";
                    req.message = msg;
                    switch (type) {
                        case 0:
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            break;
                        case 1:
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            break;
                    }
                    mWxApi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Encodes the whole bitmap as PNG into memory and returns the bytes. PNG is lossless, so the
     * quality value 100 does not change the output.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Each share replaces the listener, so onActivityResult reports to the dialog of the
     * most recent QQ share. The dialog closes only when QQ reports complete, error or cancel.
     */
    final void onClickShare(String title, String description, String url, String image, ShareDialog shareDialog) {
        // The bundle uses the QQ SDK's share keys: the publisher line as title, the video title as
        // summary, the video URL as the link and the cover image URL as the picture.
        mShareListener = new ShareQQListener(context, shareDialog);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", url);
        params.putString("imageUrl", image);
        params.putString("appName", context.getString(R.string.app_name));
        mTencent.shareToQQ((Activity) context, params, mShareListener);
    }

    /**
     * Same parameters as onClickShare, sent with shareToQzone instead. It also replaces
     * mShareListener, so only the most recent QQ or Qzone dialog receives results.
     */
    final void onClickShareToQzone(String title, String description, String url, String image, ShareDialog shareDialog) {
        mShareListener = new ShareQQListener(context, shareDialog);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", url);
        params.putString("imageUrl", image);
        params.putString("appName", context.getString(R.string.app_name));
        mTencent.shareToQzone((Activity) context, params, mShareListener);
    }

    /**
     * Scans every installed package for the exact name com.tencent.mm and returns true on the
     * first match. A null list or no match gives false.
     */
    public static boolean isWeixinAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the QQ SDK with the current share listener, which is null
        // if no QQ share has been made yet.
        Tencent.onActivityResultData(requestCode, resultCode, data, mShareListener);
        // QQ 分享结果回调
        if (requestCode == 10100) {
            // For request 10100, only these three result codes are also passed to handleResultData
            // with the same listener.
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, mShareListener);
            }
        }
    }

    /**
     * Being static, the class holds no reference to the activity beyond the context it is given.
     * Each outcome shows a toast and closes the share dialog it was built with.
     */
    private static class ShareQQListener implements IUiListener {

        private Context context;
        private ShareDialog shareDialog;

        public ShareQQListener(Context context, ShareDialog shareDialog) {
            this.context = context;
            this.shareDialog = shareDialog;
        }

        public void onComplete(Object response) {
            Toast.makeText(context, "分享完成", Toast.LENGTH_LONG).show();
            shareDialog.doDismiss();
        }

        public void onError(UiError e) {

            Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
            shareDialog.doDismiss();
        }

        public void onCancel() {
            Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
            shareDialog.doDismiss();
        }

        @Override
        public void onWarning(int i) {
        }
    }
}
