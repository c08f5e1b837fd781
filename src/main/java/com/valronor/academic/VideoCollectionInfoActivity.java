/*
 * Shows the detail page of one video inside a collection: a JSON string is parsed into
 * VideoCollectionInfoBean, and initData fills the author, video, like, collect and collection
 * views, the recommendation list, three tab fragments and the GSY player from it. Picking another
 * video in the collection or a recommendation posts to VIDEO_LIST and passes the reply's "data"
 * object back into initData, which rebuilds the whole page the same way. Follow, like and collect
 * buttons post to the server and change their labels and icons only when the success tip is
 * dismissed; the like and collect handlers later read those labels to decide their next request.
 * Every request is tagged with the activity, so onDestroy can cancel them along with releasing the
 * player and the orientation listener.
 */
package com.valronor.academic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valronor.academic.adapter.VideoCollAdapter;
import com.valronor.academic.adapter.VideoCollRecommendAdapter;
import com.valronor.academic.costom.HorizontalListView;
import com.valronor.academic.fragment.videoinfo.CommentFragment;
import com.valronor.academic.fragment.videoinfo.PPTFragment;
import com.valronor.academic.fragment.videoinfo.RecommendFragment;
import com.valronor.academic.listener.OnTransitionListener;
import com.valronor.academic.model.VideoCollectionInfoBean;
import com.valronor.academic.okhttp.CallBackUtil;
import com.valronor.academic.okhttp.OkHttpUtil;
import com.valronor.academic.utils.PreferencesUtils;
import com.valronor.academic.utils.TabUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.ShareDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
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

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 视频集合详情
 */
public class VideoCollectionInfoActivity extends BaseCompatActivity {
    /**
     * Raw JSON taken from the launching intent. It is used only for the first load; reloads pass
     * the server reply straight to initData instead.
     */
    private String videoCollInfo;
    /**
     * Collection id sent as colle_id when a video is picked from the collection list. It comes
     * from the intent (0 when the extra is absent) and is replaced only after a recommendation
     * loads successfully.
     */
    private int videoCollId = 0;
    StandardGSYVideoPlayer videoCollDetailPlayer;
    private RecommendFragment recommendFragment;
    private PPTFragment pptFragment;
    private CommentFragment commentFragment;
    private FragmentManager fragmentManager;
    /**
     * Fragment currently shown in the fragment container. switchContent hides it before showing
     * the next one, and initData resets it to the recommendation fragment on every load.
     */
    private Fragment mContent;
    /**
     * Rotation helper for the player. It is rebuilt on every initDetailPlayer call and stays
     * disabled until the video is prepared.
     */
    private OrientationUtils orientationUtils;
    private int pageIndex = 0;
    /**
     * Becomes true once the player reports onPrepared. onDestroy releases the player only when it
     * is true, and onConfigurationChanged acts only when it is true.
     */
    private boolean isPlay;
    /**
     * Tracks the pause state between onPause and onResume, so a rotation while paused does not
     * switch the player to full screen.
     */
    private boolean isPause;
    /**
     * Chooses between waiting for a shared-element enter transition and starting playback at once;
     * see initTransition.
     */
    private boolean isTransition;
    private Transition transition;
    /**
     * Tab titles. Their order must match the index switch in the title click handler: 0 is the
     * intro/recommendation tab, 1 is PPT, 2 is comments.
     */
    private List<String> mTitles;
    /**
     * Drives the indicator on its own, because the tabs switch fragments directly rather than
     * through a ViewPager.
     */
    FragmentContainerHelper mFragmentContainerHelper;

    private ImageView videoCollInfoUserImage;
    private TextView videoCollInfoUserTitle;
    private TextView videoCollInfoUserFans;
    private TextView videoCollInfoTitle;
    private TextView videoCollInfoTime;
    private Button videoCollInfoFollow;
    private LinearLayout videoCollInfoFabulousLl;
    private LinearLayout videoCollInfoCollectionLl;
    private LinearLayout videoCollInfoShareLl;
    private LinearLayout videoCollInfoDownloadLl;
    private ImageView videoCollInfoFabulousIv;
    private ImageView videoCollInfoCollectionIv;
    private TextView videoCollInfoFabulousTv;
    private TextView videoCollInfoCollectionTv;
    private TextView videoCollInfoCollTitle;
    private TextView videoCollInfoCollCount;
    private HorizontalListView videoCollInfoCollList;
    private LinearLayout videoCollInfoRecommend;
    MagicIndicator videoCollInfoTabs;
    private ListView videoCollInfoRecommendLv;

    private Context context;
    private VideoCollRecommendAdapter videoCollRecommendAdapter;
    public static final String TRANSITION = "TRANSITION";
    /**
     * Transition name given to the player view, so it can act as the shared element of an enter
     * transition.
     */
    public static final String IMG_TRANSITION = "IMG_TRANSITION";

    /**
     * Views must be bound before initData runs, because initData writes into them straight away
     * and attaches its click handlers to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_coll_info);
        // The casts to AppCompatActivity in the click handlers and callbacks rely on context
        // being this activity.
        context = this;
        initView();
        Intent intent = getIntent();
        videoCollInfo = intent.getStringExtra(ConfigURL.VIDEO_COLLECTION_INFO);
        // The id comes from the intent because the bean parsed from the JSON is not read for a
        // collection id when the first collection video is picked.
        videoCollId = intent.getIntExtra(ConfigURL.VIDEO_COLLECTION_ID, 0);
        initData(videoCollInfo);

    }

    /**
     * Binds the views that initData fills in. The tab indicator is looked up separately in
     * initDetailPlayerTab.
     */
    private void initView() {
        videoCollDetailPlayer = findViewById(R.id.video_coll_detail_player);
        videoCollInfoUserImage = findViewById(R.id.video_coll_info_user_image);
        videoCollInfoUserTitle = findViewById(R.id.video_coll_info_user_title);
        videoCollInfoUserFans = findViewById(R.id.video_coll_info_user_fans);
        videoCollInfoTitle = findViewById(R.id.video_coll_info_title);
        videoCollInfoTime = findViewById(R.id.video_coll_info_time);
        videoCollInfoFollow = findViewById(R.id.video_coll_info_follow);
        videoCollInfoFabulousLl = findViewById(R.id.video_coll_info_fabulous_ll);
        videoCollInfoCollectionLl = findViewById(R.id.video_coll_info_cang_ll);
        videoCollInfoShareLl = findViewById(R.id.video_coll_info_share_ll);
        videoCollInfoDownloadLl = findViewById(R.id.video_coll_info_download_ll);
        videoCollInfoFabulousIv = findViewById(R.id.video_coll_info_fabulous_iv);
        videoCollInfoCollectionIv = findViewById(R.id.video_coll_info_cang_iv);
        videoCollInfoFabulousTv = findViewById(R.id.video_coll_info_fabulous_tv);
        videoCollInfoCollectionTv = findViewById(R.id.video_coll_info_collection_tv);
        videoCollInfoCollTitle = findViewById(R.id.video_coll_info_coll_title);
        videoCollInfoCollCount = findViewById(R.id.video_coll_info_coll_count);
        videoCollInfoCollList = findViewById(R.id.video_coll_info_coll_list);
        videoCollInfoRecommend = findViewById(R.id.video_coll_info_recommend);
        videoCollInfoRecommendLv = findViewById(R.id.video_coll_info_recommend_lv);
    }


    /***
     * 初始化数据
     * @param videoCollInfo
     */
    private void initData(String videoCollInfo) {
        // Gson returns null for a null string. The intent extra must therefore hold the JSON, or
        // the first getter call on the bean fails.
        Gson gson = new Gson();
        VideoCollectionInfoBean videoCollectionInfoBean = gson.fromJson(videoCollInfo, VideoCollectionInfoBean.class);
        // Loads the author avatar as a bitmap and center-crops it. The overridden setResource
        // wraps each delivered bitmap in a circular drawable before it is shown.
        Glide.with(this).asBitmap()
                .load(videoCollectionInfoBean.getUser().getImages())
                .centerCrop()
                .into(new BitmapImageViewTarget(videoCollInfoUserImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });
        videoCollInfoUserTitle.setText(videoCollectionInfoBean.getUser().getTitle());
        videoCollInfoUserFans.setText("粉丝 " + videoCollectionInfoBean.getUser().getFans());
        videoCollInfoTitle.setText(videoCollectionInfoBean.getVideo().getTitle());
        videoCollInfoTime.setText(videoCollectionInfoBean.getVideo().getTime());
        // Sets the starting follow label and background from the bean. From then on the label text
        // alone records the follow state.
        if (videoCollectionInfoBean.getUser().isFollow()) {
            videoCollInfoFollow.setText("已关注");
            videoCollInfoFollow.setBackgroundResource(R.drawable.btn_gray_shape_5);
        } else {
            videoCollInfoFollow.setText("关注");
            videoCollInfoFollow.setBackgroundResource(R.drawable.btn_blue_shape_5);
        }
        // The handler checks the button label rather than the bean, because toFollow and unFollow
        // change only the label. Unfollowing first asks for confirmation; following posts at once.
        videoCollInfoFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoCollInfoFollow.getText().equals("已关注")) {
                    MessageDialog.show(VideoCollectionInfoActivity.this, "温馨提示", "是否取消关注？")
                            .setOkButton("确定", (baseDialog, okView) -> {
                                unFollow(videoCollectionInfoBean);
                                return false;
                            })
                            .setCancelButton("取消");
                } else {
                    toFollow(videoCollectionInfoBean);
                }
            }
        });
        // The count is shown as a decimal string. The like click handler compares this text with
        // the bean's original count to tell whether the state has changed since the page loaded.
        videoCollInfoFabulousTv.setText(videoCollectionInfoBean.getVideo().getFabulous_count() + "");
        if (videoCollectionInfoBean.getVideo().isFabulous()) {
            videoCollInfoFabulousIv.setBackgroundResource(R.mipmap.dianzan);
        } else {
            videoCollInfoFabulousIv.setBackgroundResource(R.mipmap.un_dianzan);
        }
        videoCollInfoCollectionTv.setText(videoCollectionInfoBean.getVideo().getCollec_count() + "");
        if (videoCollectionInfoBean.getVideo().isCollec()) {
            videoCollInfoCollectionIv.setBackgroundResource(R.mipmap.shoucang);
        } else {
            videoCollInfoCollectionIv.setBackgroundResource(R.mipmap.un_shoucang);
        }
        // An unchanged label means the bean's isFabulous still holds; a changed label means one
        // toggle has already happened. Example: the bean says not liked and the count is 12, so
        // the label reads "12" and toFabulous is called. The server returns 13, so the label now
        // reads "13" and differs, and the next click calls unFabulous. If that reply brings the
        // count back to 12, the label matches again.
        videoCollInfoFabulousLl.setOnClickListener(v -> {
            String fabulousCount = videoCollInfoFabulousTv.getText().toString();
            if (videoCollectionInfoBean.getVideo().isFabulous()) {
                if (fabulousCount.equals("" + videoCollectionInfoBean.getVideo().getFabulous_count())) {
                    unFabulous(videoCollectionInfoBean);
                } else {
                    toFabulous(videoCollectionInfoBean);
                }
            } else {
                if (fabulousCount.equals("" + videoCollectionInfoBean.getVideo().getFabulous_count())) {
                    toFabulous(videoCollectionInfoBean);
                } else {
                    unFabulous(videoCollectionInfoBean);
                }
            }
        });
        // Builds a share sheet with four fixed items. The item click listener does nothing beyond
        // returning true.
        videoCollInfoShareLl.setOnClickListener(v -> {
            List<ShareDialog.Item> itemList = new ArrayList<>();
            itemList.add(new ShareDialog.Item(context, R.mipmap.share_wechat, "微信"));    //在List中添加自定义按钮
            itemList.add(new ShareDialog.Item(context, R.mipmap.share_wechat_quan, "朋友圈"));    //在List中添加自定义按钮
            itemList.add(new ShareDialog.Item(context, R.mipmap.share_qq, "QQ"));    //在List中添加自定义按钮
            itemList.add(new ShareDialog.Item(context, R.mipmap.share_weibo, "微博"));    //在List中添加自定义按钮
            ShareDialog.show((AppCompatActivity) context, itemList, new ShareDialog.OnItemClickListener() {
                @Override
                public boolean onClick(ShareDialog dialog, int index, ShareDialog.Item item) {
                    return true;
                }
            });
        });
        // Uses the same label-versus-bean comparison as the like handler. For example, if the bean
        // says collected with count 5, a label of "5" calls unCollection, and any other number
        // calls toCollection.
        videoCollInfoCollectionLl.setOnClickListener(v -> {
            String collectionCount = videoCollInfoCollectionTv.getText().toString();
            if (videoCollectionInfoBean.getVideo().isCollec()) {
                if (collectionCount.equals("" + videoCollectionInfoBean.getVideo().getCollec_count())) {
                    unCollection(videoCollectionInfoBean);
                } else {
                    toCollection(videoCollectionInfoBean);
                }
            } else {
                if (collectionCount.equals("" + videoCollectionInfoBean.getVideo().getCollec_count())) {
                    toCollection(videoCollectionInfoBean);
                } else {
                    unCollection(videoCollectionInfoBean);
                }
            }
        });

        // Shows a waiting dialog, then downloads the video URL from the bean to a local file.
        videoCollInfoDownloadLl.setOnClickListener(v -> {
            WaitDialog.show(VideoCollectionInfoActivity.this, "视频下载中，请稍后...");
            // The file is saved under BASE_DOWNLOAD_PATH/<phone>/FILETEMP, where the local video
            // list reads, and named after the video title plus ".mp4".
            OkHttpUtil.okHttpDownloadFile(videoCollectionInfoBean.getVideo().getVideo(), new CallBackUtil.CallBackFile(ConfigURL.BASE_DOWNLOAD_PATH + "/" + PreferencesUtils.getString(this, ConfigURL.USER_PHONE) + "/FILETEMP", toDownloadFileName(videoCollectionInfoBean.getVideo().getTitle() + ".mp4")) {
                @Override
                public void onFailure(Call call, Exception e) {
                    // A failed download only shows an error tip for two seconds.
                    TipDialog.show(VideoCollectionInfoActivity.this, "下载失败，请稍后再试", TipDialog.TYPE.ERROR)
                            .setTipTime(2000);
                }

                @Override
                public void onResponse(File response) {
                    Log.d("TAG", response.getAbsolutePath());
                    // On success, the waiting dialog is closed and then a completion message is
                    // shown. The saved file's absolute path is only written to the log.
                    WaitDialog.dismiss();
                    MessageDialog.show(VideoCollectionInfoActivity.this, "下载完成", "您可前往我的-缓存视频中观看");

                }
            });

        });

        // The count is a number followed by the fixed text "个视频" (videos).
        videoCollInfoCollTitle.setText(videoCollectionInfoBean.getColle().getTitle());
        videoCollInfoCollCount.setText(videoCollectionInfoBean.getColle().getCount() + "个视频");
        // The horizontal list and loadVideoCollectionData share this same list, so a clicked
        // position indexes the video whose id is sent.
        List<VideoCollectionInfoBean.ColleBean.VideoBean> videoBeans = videoCollectionInfoBean.getColle().getVideo();
        VideoCollAdapter videoCollAdapter = new VideoCollAdapter(this, videoBeans);
        videoCollInfoCollList.setAdapter(videoCollAdapter);
        videoCollInfoCollList.setOnItemClickListener((parent, view, position, id) -> {
            loadVideoCollectionData(videoCollectionInfoBean, position);
        });

        // Fragments are created fresh on every load. The comment fragment is keyed by the first
        // video in the collection, so the collection's video list must not be empty, or get(0)
        // throws IndexOutOfBoundsException.
        recommendFragment = RecommendFragment.newInstance(videoCollectionInfoBean.getRecommend());
        pptFragment = PPTFragment.newInstance(videoCollectionInfoBean.getVideo().getPpt());
        commentFragment = CommentFragment.newInstance(videoCollectionInfoBean.getColle().getVideo().get(0).getId() + "");
        // Copies the recommendations into a new list that both the adapter and the click handler
        // read, so positions in the list view map one-to-one to entries here.
        List<VideoCollectionInfoBean.RecommendBean> recommendBeans = videoCollectionInfoBean.getRecommend();
        List<VideoCollectionInfoBean.RecommendBean> recommendBeanList = new ArrayList<>();
        for (int i = 0; i < recommendBeans.size(); i++) {
            recommendBeanList.add(recommendBeans.get(i));
        }
        videoCollRecommendAdapter = new VideoCollRecommendAdapter(context, recommendBeanList);
        videoCollInfoRecommendLv.setAdapter(videoCollRecommendAdapter);
        videoCollInfoRecommendLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same list the adapter draws from, so position n is the nth visible
                // recommendation.
                VideoCollectionInfoBean.RecommendBean recommendBean = recommendBeanList.get(position);
                loadRecommendVideoCollectionData(recommendBean);
            }
        });
        // replace removes every fragment already in the container, including those from an earlier
        // load. Because of that, mContent must be reset to the recommendation fragment in the same
        // step, and the recommendation panel is made visible to match the first tab.
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.video_coll_info_fragment, recommendFragment).commit();
        mContent = recommendFragment;
        videoCollInfoRecommend.setVisibility(View.VISIBLE);
        // The player is rebuilt before the tabs; both read only the bean passed in.
        initDetailPlayer(videoCollectionInfoBean);
        initDetailPlayerTab(videoCollectionInfoBean);
    }

    /**
     * Turns every forward slash, every backslash and the platform separator into underscores, so
     * the title cannot create subfolders. Example: "Part 1/2.mp4" becomes "Part 1_2.mp4".
     */
    private static String toDownloadFileName(String name) {
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    /**
     * Configures the player for the bean's video URL with a fixed cover image and hidden title
     * text, then starts playback through initTransition.
     */
    private void initDetailPlayer(VideoCollectionInfoBean videoCollectionInfoBean) {
        String videoUrl = videoCollectionInfoBean.getVideo().getVideo();
        ImageView thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbImageView.setImageResource(R.mipmap.fengmian);
        videoCollDetailPlayer.getTitleTextView().setVisibility(View.GONE);
        // A reload builds a new helper; the last one's listener is released first.
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        orientationUtils = new OrientationUtils(this, videoCollDetailPlayer);
        // Rotation stays off until onPrepared turns it on, so the screen cannot rotate before the
        // video has started.
        orientationUtils.setEnable(false);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Touch gestures are on; automatic rotation, landscape lock, size-based full screen, the
        // full-screen animation and caching while playing are off; the lock button is available in
        // full screen.
        gsyVideoOption.setThumbImageView(thumbImageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(videoUrl)
                .setCacheWithPlay(false)
                .setVideoTitle(videoCollectionInfoBean.getVideo().getTitle())
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(videoCollDetailPlayer.isRotateWithSystem());
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            // Leaving full screen returns the screen to portrait.
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener((view, lock) -> {
            // Locking the screen disables rotation and unlocking enables it again.
            // onConfigurationChanged hands rotations to the player only through this helper.
            if (orientationUtils != null) {
                //配合下方的onConfigurationChanged
                orientationUtils.setEnable(!lock);
            }
        })
                .build(videoCollDetailPlayer);
        // The full-screen button first rotates to landscape, then moves the player into a
        // window-level full screen.
        videoCollDetailPlayer.getFullscreenButton().setOnClickListener(view -> {
            //直接横屏
            orientationUtils.resolveByClick();
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            videoCollDetailPlayer.startWindowFullscreen(this, true, true);
        });
        // The player's back button goes through onBackPressed, so it leaves full screen before it
        // closes the activity.
        videoCollDetailPlayer.getBackButton().setOnClickListener(v -> onBackPressed());
        // Playback starts here, either at once or after the enter transition.
        initTransition();
    }

    /**
     * Builds a three-title navigator for the indicator. Each title click moves the indicator and
     * swaps the fragment shown below it.
     */
    private void initDetailPlayerTab(VideoCollectionInfoBean videoCollectionInfoBean) {
        videoCollInfoTabs = findViewById(R.id.video_coll_info_tabs);
        mTitles = new ArrayList<>();
        mTitles.add("简介");
        mTitles.add("PPT");
        mTitles.add("评论");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // The helper is rebuilt on every load and bound to the same indicator view.
        mFragmentContainerHelper = new FragmentContainerHelper(videoCollInfoTabs);


        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows mTitles, which always holds three entries once this method has
                // run.
                return mTitles == null ? 0 : mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#666666"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setText(mTitles.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The indicator is moved before the fragment swap, so the highlight
                        // changes even when the clicked tab is already shown.
                        mFragmentContainerHelper.handlePageSelected(index);
                        // Only the first tab shows the recommendation list panel. The PPT and
                        // comment tabs hide it.
                        switch (index) {
                            case 0:
                                switchContent(recommendFragment);
                                videoCollInfoRecommend.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                switchContent(pptFragment);
                                videoCollInfoRecommend.setVisibility(View.GONE);
                                break;
                            case 2:
                                switchContent(commentFragment);
                                videoCollInfoRecommend.setVisibility(View.GONE);
                                break;
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator line is drawn at a fixed 10dp width rather than the title's width.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(TabUtils.dp2px(context, 10.0F));
                indicator.setColors(Color.parseColor("#1FA8F6"));
                return indicator;
            }
        });
        videoCollInfoTabs.setNavigator(commonNavigator);
    }

    /**
     * 切换显示的内容
     */
    private void switchContent(Fragment contentFragment) {
        if (mContent != contentFragment) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (!contentFragment.isAdded()) { //先判断是否被add过
                fragmentTransaction.hide(mContent).add(R.id.video_coll_info_fragment, contentFragment).commit(); //隐藏已经显示的fragment，显示要显示的fragment
            } else {
                fragmentTransaction.hide(mContent).show(contentFragment).commit(); //隐藏当前的fragment，显示下一个
            }
            // mContent must change only after the commit, so the next swap hides the right
            // fragment.
            mContent = contentFragment;
        }
    }

    /***
     * 加载视频集中所选视频的详情
     * @param videoCollectionInfoBean
     * @param position
     */
    private void loadVideoCollectionData(VideoCollectionInfoBean videoCollectionInfoBean, int position) {
        String userInfo = PreferencesUtils.getString(this, ConfigURL.USER_INFO, null);
        try {
            String doctorId = "0";
            String token = "0";
            if (!TextUtils.isEmpty(userInfo)) {
                JSONObject jsonObject = new JSONObject(userInfo);
                // Stored user info without an "id" or "token" throws JSONException. That is caught
                // below, so no request is sent.
                doctorId = jsonObject.getString("id");
                token = jsonObject.getString("token");
            }

            // The activity tag lets onDestroy cancel this request. NO_CACHE means every click goes
            // to the network.
            OkGo.<String>post(ConfigURL.VIDEO_LIST)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "4")
                    .params("doctor_id", doctorId)
                    .params("token", token)
                    .params("video_id", videoCollectionInfoBean.getColle().getVideo().get(position).getId().intValue())
                    .params("colle_id", videoCollId)
                    .params("video_doctor_id", videoCollectionInfoBean.getColle().getVideo_doctor_id())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试视频集详情返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The data object must have the same shape as the intent JSON,
                                // because it goes down the same parsing path.
                                initData(data.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /***
     * 加载推荐视频集合详情
     * @param recommendBean
     */
    private void loadRecommendVideoCollectionData(VideoCollectionInfoBean.RecommendBean recommendBean) {
        String userInfo = PreferencesUtils.getString(this, ConfigURL.USER_INFO, null);
        try {
            String doctorId = "0";
            String token = "0";
            if (!TextUtils.isEmpty(userInfo)) {
                JSONObject jsonObject = new JSONObject(userInfo);
                doctorId = jsonObject.getString("id");
                token = jsonObject.getString("token");
            }

            OkGo.<String>post(ConfigURL.VIDEO_LIST)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "4")
                    .params("doctor_id", doctorId)
                    .params("token", token)
                    .params("video_id", recommendBean.getVideo().getId().intValue())
                    .params("colle_id", recommendBean.getCollec_id().intValue())
                    .params("video_doctor_id", recommendBean.getVideo_doctor_id().intValue())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试视频集详情返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The collection id changes only after a successful reply, so
                                // later picks from the collection list send the new collection's
                                // id. A failed request keeps the old id.
                                videoCollId = recommendBean.getCollec_id().intValue();
                                initData(data.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //关注
    private void toFollow(VideoCollectionInfoBean videoCollectionInfoBean) {
        boolean isLogin = PreferencesUtils.getBoolean(this, ConfigURL.IS_LOGIN, false);
        if (!isLogin) {
            TipDialog.show(this, "请您先登录", TipDialog.TYPE.ERROR);
            return;
        }
        String userInfo = PreferencesUtils.getString(this, ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String doctorId = jsonObject.getString("id");
            String token = jsonObject.getString("token");

            OkGo.<String>post(ConfigURL.FOLLOW)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "1")
                    .params("doctor_id", doctorId)
                    .params("token", token)
                    .params("people", videoCollectionInfoBean.getUser().getId().intValue())
                    .params("status", videoCollectionInfoBean.getUser().getStatus())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试关注返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                // Only state 200 counts as success. The label and background
                                // change when the two-second tip is dismissed, not when the reply
                                // arrives.
                                if (state == 200) {
                                    TipDialog.show(VideoCollectionInfoActivity.this, msg, TipDialog.TYPE.SUCCESS)
                                            .setTipTime(2000)
                                            .setOnDismissListener(() -> {
                                                videoCollInfoFollow.setText("已关注");
                                                videoCollInfoFollow.setBackgroundResource(R.drawable.btn_gray_shape_5);
                                            });
                                } else {
                                    // Any other state shows the server's message as an error, and
                                    // the label is left unchanged.
                                    TipDialog.show(VideoCollectionInfoActivity.this, msg, TipDialog.TYPE.ERROR);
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

    //取消关注
    private void unFollow(VideoCollectionInfoBean videoCollectionInfoBean) {
        String userInfo = PreferencesUtils.getString(this, ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String doctorId = jsonObject.getString("id");
            String token = jsonObject.getString("token");

            OkGo.<String>post(ConfigURL.FOLLOW)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "2")
                    .params("doctor_id", doctorId)
                    .params("token", token)
                    .params("people", videoCollectionInfoBean.getUser().getId().intValue())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试取消关注返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                // On success, the label goes back to the unfollowed text and blue
                                // background once the tip is dismissed. Other states show nothing.
                                if (state == 200) {
                                    TipDialog.show(VideoCollectionInfoActivity.this, msg, TipDialog.TYPE.SUCCESS)
                                            .setTipTime(2000)
                                            .setOnDismissListener(() -> {
                                                videoCollInfoFollow.setText("关注");
                                                videoCollInfoFollow.setBackgroundResource(R.drawable.btn_blue_shape_5);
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

    //收藏
    private void toCollection(VideoCollectionInfoBean videoCollectionInfoBean) {
        boolean isLogin = PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false);
        if (!isLogin) {
            TipDialog.show((AppCompatActivity) context, "请您先登录", TipDialog.TYPE.ERROR);
            return;
        }
        String userInfo = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String doctorId = jsonObject.getString("id");
            String token = jsonObject.getString("token");

            OkGo.<String>post(ConfigURL.COMMENT)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "4")
                    .params("doctor_id", doctorId)
                    .params("token", token)
                    .params("collec_id", videoCollectionInfoBean.getColle().getVideo().get(0).getId().intValue())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试收藏返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                // "data" is read before the state check. A reply without an
                                // integer "data" throws here, is only logged, and shows no tip for
                                // any state.
                                int data = jsonObject.getInt("data");
                                if (state == 200) {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS)
                                            .setTipTime(2000)
                                            .setOnDismissListener(() -> {
                                                videoCollInfoCollectionIv.setBackgroundResource(R.mipmap.shoucang);
                                                // The server count replaces the label. That is the
                                                // value the collect click handler later compares
                                                // with the bean.
                                                videoCollInfoCollectionTv.setText(data + "");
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

    //取消收藏
    private void unCollection(VideoCollectionInfoBean videoCollectionInfoBean) {
        boolean isLogin = PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false);
        if (!isLogin) {
            TipDialog.show((AppCompatActivity) context, "请您先登录", TipDialog.TYPE.ERROR);
            return;
        }
        String userInfo = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String doctorId = jsonObject.getString("id");
            String token = jsonObject.getString("token");

            OkGo.<String>post(ConfigURL.COMMENT)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "7")
                    .params("doctor_id", doctorId)
                    .params("token", token)
                    .params("collec_id", videoCollectionInfoBean.getColle().getVideo().get(0).getId().intValue())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试取消收藏返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                int data = jsonObject.getInt("data");
                                if (state == 200) {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS)
                                            .setTipTime(2000)
                                            .setOnDismissListener(() -> {
                                                videoCollInfoCollectionIv.setBackgroundResource(R.mipmap.un_shoucang);
                                                videoCollInfoCollectionTv.setText(data + "");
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

    //点赞
    private void toFabulous(VideoCollectionInfoBean videoCollectionInfoBean) {
        boolean isLogin = PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false);
        if (!isLogin) {
            TipDialog.show((AppCompatActivity) context, "请您先登录", TipDialog.TYPE.ERROR);
            return;
        }
        String userInfo = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String doctorId = jsonObject.getString("id");
            String token = jsonObject.getString("token");

            OkGo.<String>post(ConfigURL.COMMENT)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "5")
                    .params("doctor_id", doctorId)
                    .params("token", token)
                    .params("video_id", videoCollectionInfoBean.getColle().getVideo().get(0).getId().intValue())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试点赞返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                // As in the collect requests, a reply without an integer "data" is
                                // only logged and shows no tip.
                                int data = jsonObject.getInt("data");
                                if (state == 200) {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS)
                                            .setTipTime(2000)
                                            .setOnDismissListener(() -> {
                                                videoCollInfoFabulousIv.setBackgroundResource(R.mipmap.dianzan);
                                                // This label is what the like click handler compares
                                                // with the bean's original count.
                                                videoCollInfoFabulousTv.setText(data + "");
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
    //取消点赞
    private void unFabulous(VideoCollectionInfoBean videoCollectionInfoBean) {
        boolean isLogin = PreferencesUtils.getBoolean(context, ConfigURL.IS_LOGIN, false);
        if (!isLogin) {
            TipDialog.show((AppCompatActivity) context, "请您先登录", TipDialog.TYPE.ERROR);
            return;
        }
        String userInfo = PreferencesUtils.getString(context, ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            String doctorId = jsonObject.getString("id");
            String token = jsonObject.getString("token");

            OkGo.<String>post(ConfigURL.COMMENT)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "6")
                    .params("doctor_id", doctorId)
                    .params("token", token)
                    .params("video_id", videoCollectionInfoBean.getColle().getVideo().get(0).getId().intValue())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试取消点赞返回", body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                int data = jsonObject.getInt("data");
                                if (state == 200) {
                                    TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.SUCCESS)
                                            .setTipTime(2000)
                                            .setOnDismissListener(() -> {
                                                videoCollInfoFabulousIv.setBackgroundResource(R.mipmap.un_dianzan);
                                                videoCollInfoFabulousTv.setText(data + "");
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
     * Returns to portrait first. If the player was in window full screen, backFromWindowFull exits
     * it and the back press stops there; only otherwise does the activity close.
     */
    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Pauses whichever player is current, the full-screen one or the inline one, before the
        // activity pauses.
        videoCollDetailPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        // Resumes the current player before the activity resumes, then clears the pause flag.
        videoCollDetailPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        // Runs after super.onDestroy and cancels every OkGo request tagged with this activity.
        super.onDestroy();
        // Replies still on their way would reload or touch a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        // A player that never reached onPrepared is not released here.
        if (isPlay) {
            videoCollDetailPlayer.getCurrentPlayer().release();
        }
        // Stops the rotation listener that the latest initDetailPlayer registered.
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            videoCollDetailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * With isTransition set on API 21 or above, the enter transition is held back, the player is
     * named as the shared element, and playback waits for the transition to end. In every other
     * case playback starts at once.
     */
    private void initTransition() {
        if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoCollDetailPlayer, IMG_TRANSITION);
            addTransitionListener();
            startPostponedEnterTransition();
        } else {
            videoCollDetailPlayer.startPlayLogic();
        }
    }

    /**
     * Attaches a listener to the window's shared-element enter transition and reports whether one
     * existed. The listener starts playback when the transition ends, then removes itself so it
     * runs only once.
     */
    private boolean addTransitionListener() {
        transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            transition.addListener(new OnTransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    super.onTransitionEnd(transition);
                    videoCollDetailPlayer.startPlayLogic();
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }


}
