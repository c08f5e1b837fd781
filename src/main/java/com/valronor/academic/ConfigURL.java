/*
 * Gathers the server endpoints, web page addresses, preference keys and intent extra keys used
 * across the app. Every endpoint and page string is BASE_URL followed by a path. These are static
 * final fields built from a system property, so the property must be set before the class is first
 * loaded. Otherwise the default address stays fixed for the life of the process.
 */
package com.valronor.academic;

import android.os.Environment;

/**
 * 接口地址、网页地址、偏好设置键、页面传值键等常量。
 * 所有服务器地址都建在同一个基础地址上：系统属性 academic.server（默认本机回环地址），
 * 运行和测试时指向本机的服务器替身（stubs/server）。
 */
public final class ConfigURL {

    /** 服务器基础地址，以 / 结尾 */
    public static final String BASE_URL = System.getProperty("academic.server", "http://127.0.0.1:18086/");

    /* ---------- 接口 ---------- */
    public static final String LOGIN = BASE_URL + "api/login";
    /**
     * Built once by plain concatenation. The base must end in / so that base plus api/yzm forms
     * one path; without the slash the segments would run together.
     */
    public static final String YZM = BASE_URL + "api/yzm";
    public static final String LOGIN_WECHAT = BASE_URL + "api/login_wechat";
    public static final String LOGIN_QQ = BASE_URL + "api/login_qq";
    public static final String ADVERT = BASE_URL + "api/advert";
    public static final String CLASS = BASE_URL + "api/class";
    public static final String INTEREST = BASE_URL + "api/interest";
    /**
     * One endpoint serves several operations, chosen by the type parameter. CollectionActivity
     * posts type 5 here to get one video's details.
     */
    public static final String VIDEO = BASE_URL + "api/video";
    public static final String VIDEO_LIST = BASE_URL + "api/video_list";
    public static final String IMAGE_TEXT = BASE_URL + "api/image_text";
    public static final String RECOMMEND = BASE_URL + "api/recommend";
    /**
     * FansFollowActivity posts the tapped person's id and status here and forwards the returned
     * data to HomePageActivity.
     */
    public static final String HOME_PAGE = BASE_URL + "api/home_page";
    public static final String FOLLOW = BASE_URL + "api/follow";
    public static final String COMMENT = BASE_URL + "api/comment";
    public static final String HISTORY = BASE_URL + "api/history";
    /**
     * CollectionActivity posts type 2 here, with doctor_id and token, to list the collected
     * videos.
     */
    public static final String COLLECTION = BASE_URL + "api/collection";
    public static final String USER_PROFILE = BASE_URL + "api/user_profile";
    public static final String NEWS = BASE_URL + "api/news";
    public static final String NOTICE = BASE_URL + "api/notice";
    public static final String SEARCH = BASE_URL + "api/search";
    public static final String HOT = BASE_URL + "api/hot";
    public static final String LABEL = BASE_URL + "api/label";
    public static final String PROBLEM = BASE_URL + "api/problem";
    public static final String UPLOAD_IMAGES = BASE_URL + "api/upload_images";
    public static final String REGISTER = BASE_URL + "api/register";
    /**
     * FansFollowActivity posts here with its type extra and the people id to get either fans or
     * followed people.
     */
    public static final String FANS_FOLLOW = BASE_URL + "api/fans_follow";

    /* ---------- 网页（后接查询参数） ---------- */
    public static final String ABOUT_US_URL = BASE_URL + "web/about?from=app";
    /**
     * These page addresses end in ?, so callers append query parameters directly; no separator is
     * added here.
     */
    public static final String ACTIVE_URL = BASE_URL + "web/active?";
    public static final String SHOP_HELPER_URL = BASE_URL + "web/shop?";
    public static final String MY_POINTS_URL = BASE_URL + "web/points?";
    public static final String FEED_BACK_URL = BASE_URL + "web/feedback?";
    public static final String IMAGE_TEXT_INFO_URL = BASE_URL + "web/article?";
    public static final String IMAGE_TEXT_AD_URL = BASE_URL + "web/advert?";

    /* ---------- 偏好设置键 ---------- */
    public static final String IS_LOGIN = "is_login";
    /**
     * Preference key for the user-info JSON. The readers in these files take its id and token
     * fields from it.
     */
    public static final String USER_INFO = "user_info";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_IMAGE = "user_image";
    public static final String AD_IMAGE = "ad_image";

    /* ---------- 页面传值键 ---------- */
    public static final String PUBLIC_WEB_INFO = "public_web_info";
    /**
     * Intent extra that carries one video's detail object as a JSON string.
     */
    public static final String VIDEO_INFO = "video_info";
    /**
     * Intent extra that carries a home-page data object as a JSON string.
     */
    public static final String HOME_PAGE_DATA = "home_page_data";
    public static final String VIDEO_COLLECTION_INFO = "video_collection_info";
    public static final String VIDEO_COLLECTION_ID = "video_collection_id";
    public static final String CHAT_INFO_ID = "chat_info_id";
    public static final String CHAT_INFO_TITLE = "chat_info_title";
    public static final String FOLLOW_PEOPLE_VIDEO_LIST = "follow_people_video_list";
    /**
     * FANS_FOLLOW_PEOPLE names the person whose list is shown. FANS_FOLLOW_TYPE gives the fans
     * title with "1" and the follow title otherwise.
     */
    public static final String FANS_FOLLOW_PEOPLE = "fans_follow_people";
    public static final String FANS_FOLLOW_TYPE = "fans_follow_type";
    public static final String SEARCH_TYPE = "search_type";
    /**
     * SimplePlayer reads these two extras as the play URL and the displayed title.
     */
    public static final String LOCAL_VIDEO_PATH = "local_video_path";
    public static final String LOCAL_VIDEO_TITLE = "local_video_title";

    /* ---------- 第三方（占位，不对应任何真实账号） ---------- */
    public static final String WECHAT_APPID = "wx0000000000000000";
    public static final String WECHAT_APP_SECRET = "00000000000000000000000000000000";
    public static final String QQ_APPID = "100000000";

    /** 下载目录 */
    public static final String BASE_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/academic";
}
