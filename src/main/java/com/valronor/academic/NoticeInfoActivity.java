/*
 * Shows the full text of one notice, whose id arrives as the "notice_id" intent extra. After the
 * views are bound, the id and the stored user credentials are posted to the notice endpoint with
 * type "2". The returned HTML text goes through getNewContent so that each image is sized to full
 * width, and the result is shown in the TextView as formatted text.
 */
package com.valronor.academic;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valronor.academic.utils.PreferencesUtils;
import com.kongzue.dialog.v3.TipDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 通知公告
 */
public class NoticeInfoActivity extends BaseCompatActivity {
    private LinearLayout noticeInfoBack;
    private TextView noticeInfoContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_info);
        initView();
        initData();
    }

    private void initView() {
        noticeInfoBack = (LinearLayout) findViewById(R.id.notice_info_back);
        noticeInfoBack.setOnClickListener(v -> {
            finish();
        });
        noticeInfoContent = (TextView) findViewById(R.id.notice_info_content);
    }

    private void initData() {
        // The extra is passed unchanged into the request parameters.
        String noticeId = getIntent().getStringExtra("notice_id");
        loadNoticeInfoData(noticeId);
    }

    /**
     * 加载数据
     */
    private void loadNoticeInfoData(String noticeId) {
        String user = PreferencesUtils.getString(this, ConfigURL.USER_INFO,null);
        try {
            JSONObject jsonObject = new JSONObject(user);
            String doctorId = jsonObject.getString("id");
            String token = jsonObject.getString("token");

            // This is the same endpoint the list screen uses; type "2" together with notice_id
            // selects a single notice.
            OkGo.<String>post(ConfigURL.NOTICE)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type","2")
                    .params("doctor_id",doctorId)
                    .params("token",token)
                    .params("notice_id",noticeId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试通知详情返回",body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                int state = jsonObject.getInt("state");
                                String msg = jsonObject.getString("msg");
                                // A state other than 200 shows the server's msg in an error tip
                                // and leaves the content view unchanged.
                                if(state != 200){
                                    TipDialog.show(NoticeInfoActivity.this,msg, TipDialog.TYPE.ERROR);
                                    return;
                                }
                                JSONObject data = jsonObject.getJSONObject("data");


                                // The "text" field holds the notice body as HTML markup.
                                String content = data.getString("text");
                                String newContent = getNewContent(content);

                                noticeInfoContent.setText(Html.fromHtml(newContent));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            // If the stored user record cannot be parsed, no request is made and the content stays
            // blank.
            e.printStackTrace();
        }
    }


    /**
     * Scales every image in the HTML to the full width.
     */
    public static String getNewContent(String htmltext) {
        // Jsoup builds a full document around the fragment, so the returned string contains html,
        // head and body wrappers as well as the original markup.
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        // Every img gets width="100%" and height="auto", replacing any earlier values. For
        // example, <img src=a width=300> becomes width="100%" height="auto". Input with no images
        // comes back with only the wrapper added.
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }





}
