/*
 * Shows a doctor's profile screen built from a JSON string passed in the launching Intent.
 * initData parses it once into homePageBean, fills the header, and builds three tab fragments from
 * the same bean. The tab strip's title clicks move the indicator and call switchContent, which
 * hides the fragment tracked in mContent and adds or shows the chosen one. onClick opens the chat
 * or fan and follow lists with the doctor's id. The follow button posts a follow or unfollow
 * request using the id and token from stored user info and restyles itself once the success tip
 * closes; those requests are tagged with the activity so onDestroy can cancel them.
 */
package com.valronor.academic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valronor.academic.fragment.homepage.HomePageCollectionFragment;
import com.valronor.academic.fragment.homepage.HomePageJournFragment;
import com.valronor.academic.fragment.homepage.HomePageVideoFragment;
import com.valronor.academic.model.HomePageBean;
import com.valronor.academic.utils.PreferencesUtils;
import com.valronor.academic.utils.TabUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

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

/**
 * The activity is the click listener for the five header views wired in initView, while each tab
 * title gets its own listener inside the navigator adapter.
 */
public class HomePageActivity extends BaseCompatActivity implements View.OnClickListener {

    private LinearLayout homePageBack;
    private LinearLayout homePageFansLl;
    private LinearLayout homePageFollowLl;
    private ImageView homePageBackground;
    private ImageView homepageImages;
    private TextView homePageFans;
    private TextView homePageFollow;
    private TextView homePageFabulous;
    private TextView homePageTitle;
    private TextView homePageAutograph;
    private MagicIndicator homePageTabs;
    private Button homePageChatBtn;
    private Button homePageFollowBtn;
    private String homePageData = null;
    /**
     * Filled in initData and read again by onClick, toFollow and unFollow, so every click handler
     * depends on initData having completed.
     */
    private HomePageBean homePageBean;
    private List<String> mTitles;
    /**
     * Bound only to the MagicIndicator and not to any ViewPager, so the indicator moves only when
     * handlePageSelected is called from a title click.
     */
    FragmentContainerHelper mFragmentContainerHelper;
    private HomePageVideoFragment homePageVideoFragment;
    private HomePageJournFragment homePageJournFragment;
    private HomePageCollectionFragment homePageCollectionFragment;
    private FragmentManager fragmentManager;
    /**
     * The fragment currently shown in home_page_fragment; switchContent hides it, so it has to be
     * set before the first tab click, which the end of initData does.
     */
    private Fragment mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        // initView has to run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        homePageBack = findViewById(R.id.home_page_back);
        homePageFansLl = findViewById(R.id.home_page_fans_ll);
        homePageFollowLl = findViewById(R.id.home_page_follow_ll);
        homePageBackground = findViewById(R.id.home_page_bacund);
        homepageImages = findViewById(R.id.home_page_images);
        homePageFans = findViewById(R.id.home_page_fans);
        homePageFollow = findViewById(R.id.home_page_follow);
        homePageFabulous = findViewById(R.id.home_page_fabulous);
        homePageTitle = findViewById(R.id.home_page_title);
        homePageAutograph = findViewById(R.id.home_page_autograph);
        homePageTabs = findViewById(R.id.home_page_tabs);
        homePageChatBtn = findViewById(R.id.home_page_chat_btn);
        homePageFollowBtn = findViewById(R.id.home_page_follow_btn);

        homePageChatBtn.setOnClickListener(this);
        homePageFollowBtn.setOnClickListener(this);
        homePageBack.setOnClickListener(this);
        homePageFansLl.setOnClickListener(this);
        homePageFollowLl.setOnClickListener(this);
    }

    private void initData() {

        //获取传参值，解析数据对象
        String pageData = getIntent().getStringExtra(ConfigURL.HOME_PAGE_DATA);
        // Gson maps the Intent extra onto HomePageBean; all the header values and the follow
        // requests below are read through getDoctor() on this bean.
        homePageBean = new Gson().fromJson(pageData, HomePageBean.class);

        //加载背景图片
        Glide.with(HomePageActivity.this)
                .load(homePageBean.getDoctor().getBacund())
                .error(R.mipmap.home_page_bg)
                .placeholder(R.mipmap.home_page_bg)
                .into(homePageBackground);

        //加载用户头像
        Glide.with(HomePageActivity.this)
                .asBitmap()
                .load(homePageBean.getDoctor().getImages())
                .centerCrop()
                .into(new BitmapImageViewTarget(homepageImages) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Replaces Glide's default placement of the bitmap: the centre-cropped
                        // avatar is wrapped in a RoundedBitmapDrawable with setCircular(true), so
                        // it shows as a circle in homepageImages.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });

        //加载其它信息
        homePageFans.setText("" + homePageBean.getDoctor().getFans());
        // The "" + prefix turns each counter into a String. If a counter is an int, passing it
        // directly would select TextView.setText(int), which treats the number as a resource id.
        homePageFollow.setText("" + homePageBean.getDoctor().getFollow());
        homePageFabulous.setText("" + homePageBean.getDoctor().getFabulous());
        // Only this first styling comes from getFollow_type. Afterwards onClick decides between
        // follow and unfollow from the button's current text, so the label itself carries the
        // follow state.
        if (homePageBean.getDoctor().getFollow_type()) {
            homePageFollowBtn.setText("已关注");
            homePageFollowBtn.setBackgroundResource(R.drawable.btn_white_shape_5);
            homePageFollowBtn.setTextColor(Color.parseColor("#999999"));
        } else {
            homePageFollowBtn.setText("关注");
            homePageFollowBtn.setBackgroundResource(R.drawable.btn_blue_shape_5);
            homePageFollowBtn.setTextColor(Color.parseColor("#ffffff"));
        }
        homePageTitle.setText(homePageBean.getDoctor().getTitle());
        // TextUtils.isEmpty is true for both null and "", so a missing signature shows "--"
        // instead of an empty line.
        if (TextUtils.isEmpty(homePageBean.getDoctor().getAutograph())) {
            homePageAutograph.setText("--");
        } else {
            homePageAutograph.setText("" + homePageBean.getDoctor().getAutograph());
        }

        // The order of these titles fixes the index mapping in the click switch below: 0 is the
        // video fragment, 1 the journ fragment and 2 the collection fragment.
        mTitles = new ArrayList<String>();
        mTitles.add("视频");
        mTitles.add("咨询");
        mTitles.add("合集");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        mFragmentContainerHelper = new FragmentContainerHelper(homePageTabs);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null guard returns 0 tabs rather than throwing if the adapter is asked
                // before mTitles exists.
                return mTitles == null ? 0 : mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#666666"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setText(mTitles.get(index));
                colorTransitionPagerTitleView.setTextSize(TabUtils.dp2px(context,6));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The indicator is moved first, then the matching fragment is swapped in.
                        // The fragment fields are assigned later in initData but before any click
                        // can arrive, so they are set by the time this runs.
                        mFragmentContainerHelper.handlePageSelected(index);
                        switch (index) {
                            case 0:
                                switchContent(homePageVideoFragment);
                                break;
                            case 1:
                                switchContent(homePageJournFragment);
                                break;
                            case 2:
                                switchContent(homePageCollectionFragment);
                                break;
                            // Not reached while there are exactly three titles.
                            default:
                                break;
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed width given by setLineWidth (12 dp
                // converted to pixels) instead of stretching it to the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(TabUtils.dp2px(context,12));
                indicator.setColors(Color.parseColor("#1FA8F6"));
                return indicator;
            }
        });
        homePageTabs.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE); // set specify showDividers like LinearLayout
        // A ColorDrawable with no colour set is transparent, so this divider draws nothing. Its
        // only effect is the 30 dp gap between titles that getIntrinsicWidth reports to the
        // LinearLayout.
        titleContainer.setDividerDrawable(new ColorDrawable() { // set specify DividerDrawable
            @Override
            public int getIntrinsicWidth() {
                return TabUtils.dp2px(HomePageActivity.this, 30); // set spcify width
            }
        });

        //解析数据对象
        List<HomePageBean.VideoBean> videoBeans = homePageBean.getVideo();
        List<HomePageBean.JournBean> journBeans = homePageBean.getJourn();
        // A raw List is passed on to the collection fragment without a generic element type.
        List collectionBeans = homePageBean.getCollection();

        //实例化Fragment
        homePageVideoFragment = HomePageVideoFragment.newInstance(videoBeans);
        // All three fragments are created up front, but only the video one is attached here. The
        // other two are added the first time their tab is chosen.
        homePageJournFragment = HomePageJournFragment.newInstance(journBeans);
        homePageCollectionFragment = HomePageCollectionFragment.newInstance(collectionBeans);

        //显示视频页面
        fragmentManager = getSupportFragmentManager();
        // The video fragment is put in directly rather than through switchContent, because
        // switchContent hides mContent, which is still null at this point. replace drops the
        // fragments a recreated activity gets back, so only the new ones are shown.
        fragmentManager.beginTransaction().replace(R.id.home_page_fragment, homePageVideoFragment).commit();
        // Recording the video fragment here gives switchContent a fragment to hide on the first
        // tab change.
        mContent = homePageVideoFragment;
    }

    /**
     * Example: while video is shown, the first tap on the collection tab finds it not yet added,
     * so the transaction hides video and adds collection. Tapping video again finds it added, so
     * collection is hidden and video shown. Tapping the tab already in mContent does nothing.
     * mContent is updated once the transaction has been committed.
     */
    private void switchContent(Fragment to) {
        if (mContent != to) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(mContent).add(R.id.home_page_fragment, to).commit();
            } else {
                transaction.hide(mContent).show(to).commit();
            }
            mContent = to;
        }
    }

    /** Replies still on their way would reach a destroyed screen; they are cancelled. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelTag(this) matches the tag(this) on both follow requests, so their callbacks are
        // dropped once the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_page_back:
                // 返回
                finish();
                break;
            case R.id.home_page_chat_btn:
                // 问诊
                Intent intent = new Intent(HomePageActivity.this, ChatInfoActivity.class);
                // The doctor id is sent as a String extra together with the title, so the chat
                // screen can identify and label the conversation.
                intent.putExtra(ConfigURL.CHAT_INFO_ID, "" + homePageBean.getDoctor().getId());
                intent.putExtra(ConfigURL.CHAT_INFO_TITLE, homePageBean.getDoctor().getTitle());
                startActivity(intent);
                break;
            case R.id.home_page_fans_ll:
                // 粉丝
                Intent fansIntent = new Intent(HomePageActivity.this, FansFollowActivity.class);
                fansIntent.putExtra(ConfigURL.FANS_FOLLOW_PEOPLE, "" + homePageBean.getDoctor().getId());
                // Both count tiles open the same list screen for this doctor and differ only in
                // this type value: "1" for the fans tile, "2" for the follow tile below.
                fansIntent.putExtra(ConfigURL.FANS_FOLLOW_TYPE, "1");
                startActivity(fansIntent);
                break;
            case R.id.home_page_follow_ll:
                // 关注
                Intent followIntent = new Intent(HomePageActivity.this, FansFollowActivity.class);
                followIntent.putExtra(ConfigURL.FANS_FOLLOW_PEOPLE, "" + homePageBean.getDoctor().getId());
                followIntent.putExtra(ConfigURL.FANS_FOLLOW_TYPE, "2");
                startActivity(followIntent);
                break;
            case R.id.home_page_follow_btn:
                // 关注按钮
                if (homePageFollowBtn.getText().equals("已关注")) {
                    // 已经关注，触发取消关注
                    MessageDialog.show(HomePageActivity.this, "温馨提示", "是否取消关注？")
                            .setOkButton("确定", ((baseDialog, v) -> {
                                // 点击确定
                                unFollow();
                                return false;
                            }))
                            .setCancelButton("取消");
                } else {
                    // 触发关注
                    toFollow();
                }
                break;
            default:
                break;
        }
    }

    // 触发关注
    private void toFollow() {
        // The stored user info is a JSON string holding id and token. A missing key makes
        // getString throw JSONException, which the outer catch only logs, so no request is sent.
        String userinfo = PreferencesUtils.getString(HomePageActivity.this, ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userinfo);
            String doctorId = jsonObject.getString("id");
            String token = jsonObject.getString("token");
            // type "1" marks a follow. people carries the doctor's id and status is forwarded from
            // the bean. NO_CACHE makes each tap go to the network, and tag(this) lets onDestroy
            // cancel the request.
            OkGo.<String>post(ConfigURL.FOLLOW)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "1")
                    .params("doctor_id", doctorId)
                    .params("token", token)
                    .params("people", homePageBean.getDoctor().getId())
                    .params("status", homePageBean.getDoctor().getStatus())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试关注返回", body);
                            try {
                                JSONObject replyJson = new JSONObject(body);
                                int state = replyJson.getInt("state");
                                String msg = replyJson.getString("msg");
                                // Only state 200 counts as success. The button changes to the
                                // followed look in the tip's dismiss listener, so the restyle
                                // happens after the 2000 ms tip closes.
                                if (state == 200) {
                                    TipDialog.show(HomePageActivity.this, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000)
                                            .setOnDismissListener(() -> {
                                                // 触发关注成功
                                                homePageFollowBtn.setText(getString(R.string.is_follow));
                                                homePageFollowBtn.setBackgroundResource(R.drawable.btn_white_shape_5);
                                                homePageFollowBtn.setTextColor(Color.parseColor("#999999"));
                                            });
                                } else {
                                    // Any other state shows the server's msg as an error tip and
                                    // leaves the button as it was.
                                    TipDialog.show(HomePageActivity.this, msg, TipDialog.TYPE.ERROR);
                                }
                            } catch (JSONException e) {
                                // A reply body that is not valid JSON, or lacks state or msg, is
                                // only logged, and the button keeps its current look.
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 取消关注
    private void unFollow() {
        String userinfo = PreferencesUtils.getString(HomePageActivity.this, ConfigURL.USER_INFO, null);
        try {
            JSONObject jsonObject = new JSONObject(userinfo);
            String doctorId = jsonObject.getString("id");
            String token = jsonObject.getString("token");
            // Unfollow posts to the same FOLLOW address as toFollow, but with type "2". The stored
            // id goes in user_id here instead of doctor_id, and no status is sent.
            OkGo.<String>post(ConfigURL.FOLLOW)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "2")
                    .params("user_id", doctorId)
                    .params("token", token)
                    .params("people", homePageBean.getDoctor().getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试取消关注返回", body);
                            try {
                                JSONObject replyJson = new JSONObject(body);
                                int state = replyJson.getInt("state");
                                String msg = replyJson.getString("msg");
                                // A 200 state restores the blue follow look after the tip closes.
                                // For any other state this callback shows nothing and changes
                                // nothing.
                                if (state == 200) {
                                    TipDialog.show(HomePageActivity.this, msg, TipDialog.TYPE.SUCCESS).setTipTime(2000)
                                            .setOnDismissListener(() -> {
                                                // 取消关注成功
                                                homePageFollowBtn.setText(getString(R.string.go_follow));
                                                homePageFollowBtn.setBackgroundResource(R.drawable.btn_blue_shape_5);
                                                homePageFollowBtn.setTextColor(Color.parseColor("#ffffff"));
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
}
