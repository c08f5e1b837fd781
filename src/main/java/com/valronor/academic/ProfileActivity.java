/*
 * Shows and edits the signed-in user's profile. On creation it reads the stored login record for
 * an id and token, posts a query to the profile endpoint and fills the form from the reply. Text
 * fields are locked against typing and change only through input dialogs or the sex menu. Picking
 * an avatar or background runs a gallery pick, then a crop into one shared cache file, then an
 * upload on a worker thread that stores the returned URL in images or bacund. Submitting posts
 * every field plus those URLs to the same endpoint and closes the screen on success. The imageType
 * field carries which picture is being changed from the pick result, through the crop result, to
 * the upload.
 */
package com.valronor.academic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valronor.academic.model.UserProfile;
import com.valronor.academic.utils.GlideEngine;
import com.valronor.academic.utils.PreferencesUtils;
import com.valronor.academic.utils.UploadUtil;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles clicks for every interactive view itself, so onClick dispatches on the view
 * id.
 */
public class ProfileActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * View references from activity_profils, looked up once in initView and used by every later
     * step.
     */
    private LinearLayout profileBack, profileChooseImages, profileChooseBackground;
    private ImageView profileImages, profileBackground;
    private EditText profileNickName, profileRealName, profileSex, profileSign;
    private EditText profilePhone;
    private Button profileSubmit;


    /**
     * Set to this activity in onCreate. ProfileImageTarget reads it for resources, so it stays
     * package-visible and must be assigned before any image loads.
     */
    Context context;
    /**
     * Request code for the avatar gallery pick. onActivityResult matches the literal 2021, so the
     * field and that case must change together.
     */
    int imageCode = 2021;
    /**
     * Request code for the background gallery pick, matched by the literal 2022 in
     * onActivityResult.
     */
    int backgroundCode = 2022;
    /**
     * Stays 0 until a picture is picked, then becomes 1 for the avatar or 2 for the background.
     * uploadImage reads it after the crop returns and uploads nothing while it is 0.
     */
    int imageType = 0;

    private UserProfile userProfile = null;

    /**
     * images and bacund hold URLs returned by uploads. They are written on the upload worker
     * thread and read by submitUserInfo, which fills them from userProfile when they are still
     * empty.
     */
    private String images;//头像
    private String bacund; //背景
    /**
     * wx, qq and wb are always set to "1" in submitUserInfo just before they are sent.
     */
    private String wx;
    private String qq;
    private String wb = null;
    private String real_title; //真实姓名
    private String title; //昵称
    private String sex;//性别
    private String autograph;//签名
    /**
     * Both crop screens write to this one cache file, so each crop overwrites the previous result.
     */
    private Uri mDestination;//裁剪输出

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profils);
        context = this;
        mDestination = Uri.fromFile(new File(context.getCacheDir(), "cropImage.jpeg"));
        initView();
        initData();
    }

    private void initView() {
        profileBack = findViewById(R.id.profile_back);
        profileBack.setOnClickListener(this);
        profileChooseImages = findViewById(R.id.profile_choose_images);
        profileImages = findViewById(R.id.profile_images);
        //设置背景
        profileChooseBackground = findViewById(R.id.profile_choose_background);
        profileBackground = findViewById(R.id.profile_background);
        profileNickName = findViewById(R.id.profile_nickname);
        profileRealName = findViewById(R.id.profile_real_name);
        profileSex = findViewById(R.id.profile_sex);
        profileSign = findViewById(R.id.profile_sign);
        profilePhone = findViewById(R.id.profile_phone);
        profileSubmit = findViewById(R.id.profile_submit);


        //锁定输入框
        profileNickName.setInputType(InputType.TYPE_NULL);
        profileRealName.setInputType(InputType.TYPE_NULL);
        profileSex.setInputType(InputType.TYPE_NULL);
        profileSign.setInputType(InputType.TYPE_NULL);
        profilePhone.setInputType(InputType.TYPE_NULL);

        //设置监听
        profileChooseImages.setOnClickListener(this);
        profileChooseBackground.setOnClickListener(this);
        profileNickName.setKeyListener(null);
        profileRealName.setKeyListener(null);
        profileSex.setKeyListener(null);
        profileSign.setKeyListener(null);
        profileNickName.setOnClickListener(this);
        profileRealName.setOnClickListener(this);
        profileSex.setOnClickListener(this);
        profileSign.setOnClickListener(this);
        profileSubmit.setOnClickListener(this);

    }

    private void initData() {
        //1.查询个人信息
        String userInfo = PreferencesUtils.getString(ProfileActivity.this, ConfigURL.USER_INFO, null);
        try {
            JSONObject userObject = new JSONObject(userInfo);
            String doctorId = userObject.getString("id");
            String token = userObject.getString("token");
            // type 1 asks this endpoint for the profile, and submitUserInfo saves with type 2 on
            // the same URL. The tag lets onDestroy cancel the request.
            OkGo.<String>post(ConfigURL.USER_PROFILE)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "1")
                    .params("doctor_id", doctorId)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试个人信息返回", body);
                            try {
                                JSONObject object = new JSONObject(body);
                                int state = object.getInt("state");
                                String msg = object.getString("msg");
                                // Any state other than 200 shows the server's msg as an error and
                                // leaves the form empty.
                                if (state == 200) {
                                    JSONObject data = object.getJSONObject("data");
                                    Gson gson = new Gson();
                                    // userProfile stays null until this point, and submitUserInfo
                                    // sends nothing before it is loaded.
                                    userProfile = gson.fromJson(data.toString(), UserProfile.class);
                                    setUserProfileData(userProfile);
                                } else {
                                    TipDialog.show(ProfileActivity.this, msg, TipDialog.TYPE.ERROR);
                                }
                            } catch (JSONException e) {
                                // A reply that is not the expected JSON is only logged, so
                                // userProfile stays null and submit keeps refusing.
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //设置个人信息
    private void setUserProfileData(UserProfile userProfile) {
        //头像
        Glide.with(context).asBitmap().load(userProfile.getImages()).centerCrop().into(new BitmapImageViewTarget(profileImages) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                view.setImageDrawable(circularBitmapDrawable);
            }
        });
        //背景
        Glide.with(context).load(userProfile.getBacund()).into(profileBackground);
        //昵称
        profileNickName.setText(TextUtils.isEmpty(userProfile.getTitle()) ? "" : userProfile.getTitle());
        //真实姓名
        profileRealName.setText(TextUtils.isEmpty(userProfile.getReal_title()) ? "" : userProfile.getReal_title());
        //性别
        if (userProfile.getSex() == 0) {
            profileSex.setText("");
        } else {
            profileSex.setText(userProfile.getSex() == 1 ? "男" : "女");
        }
        //签名
        profileSign.setText(TextUtils.isEmpty(userProfile.getAutograph()) ? "" : userProfile.getAutograph());
        //电话
        String phone = PreferencesUtils.getString(context, ConfigURL.USER_PHONE);
        if (!TextUtils.isEmpty(phone)) {
            // The mask keeps the first three characters, adds four asterisks and appends
            // everything from index 7. For example, 12345678901 becomes 123****8901. The stored
            // phone needs at least seven characters.
            String maskedPhone = phone.substring(0, 3);
            maskedPhone = maskedPhone + "****";
            String phoneTail = phone.substring(7);
            maskedPhone = maskedPhone + phoneTail;
            profilePhone.setText(maskedPhone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_back: //返回
                finish();
                break;
            case R.id.profile_choose_images://设置头像
                // This request code decides, in onActivityResult, whether the pick goes to the
                // square avatar crop or the 16:9 background crop.
                EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.valronor.academic.sample.fileprovider")
                        .start(imageCode);
                break;
            case R.id.profile_choose_background: //背景
                EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.valronor.academic.sample.fileprovider")
                        .start(backgroundCode);
                break;
            case R.id.profile_nickname: //修改昵称
                openInputDialog("昵称", "请输入昵称", profileNickName);
                break;
            case R.id.profile_real_name: //修改真实姓名
                openInputDialog("真实姓名", "请输入真实姓名", profileRealName);
                break;
            case R.id.profile_sex: //修改性别
                // Picking an option writes its text into the field, and submitUserInfo later turns
                // that text into the numeric code.
                BottomMenu.show((AppCompatActivity) context, new String[]{"男", "女"}, (text, index) -> {
                    profileSex.setText(text);

                }).setTitle("请选择性别");

                break;
            case R.id.profile_sign: //修改签名
                openInputDialog("签名", "请输入签名", profileSign);
                break;
            case R.id.profile_submit: //提交修改
                submitUserInfo();
                break;
        }
    }

    //提交修改
    private void submitUserInfo() {
        // Before the profile is loaded the form is empty, and its images and bacund are unknown.
        if (userProfile == null) {
            TipDialog.show(ProfileActivity.this, "个人资料未加载，请稍后再试", TipDialog.TYPE.WARNING);
            return;
        }
        // An upload from this visit wins. Otherwise the URL from the loaded profile is sent again.
        if (TextUtils.isEmpty(images)) {
            images = userProfile.getImages();
        }
        if (TextUtils.isEmpty(bacund)) {
            bacund = userProfile.getBacund();
        }
        //昵称
        title = profileNickName.getText().toString();

        //真实姓名
        real_title = profileRealName.getText().toString();

        //性别
        String sexText = profileSex.getText().toString();
        // Empty text sends 0, the first option sends 1 and the second sends 2. Any other text
        // leaves sex at its previous value.
        if (TextUtils.isEmpty(sexText)) {
            sex = "0";
        } else if (sexText.equals("男")) {
            sex = "1";
        } else if (sexText.equals("女")) {
            sex = "2";
        }

        //签名
        autograph = profileSign.getText().toString();
        //微信
        wx = "1";
        //qq
        qq = "1";
        //微博
        wb = "1";

        //读取登录信息
        String userInfo = PreferencesUtils.getString(ProfileActivity.this, ConfigURL.USER_INFO, null);
        // The login record is read again here rather than cached, so a change to it between load
        // and submit is picked up.
        try {
            JSONObject userObject = new JSONObject(userInfo);
            String doctorId = userObject.getString("id");
            String token = userObject.getString("token");

            //提交修改
            OkGo.<String>post(ConfigURL.USER_PROFILE)
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("type", "2")
                    .params("doctor_id", doctorId)
                    .params("token", token)
                    .params("images", images)
                    .params("bacund", bacund)
                    .params("title", title)
                    .params("real_title", real_title)
                    .params("sex", sex)
                    .params("autograph", autograph)
                    .params("wx", wx)
                    .params("qq", qq)
                    .params("wb", wb)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.d("测试修改信息返回", body);
                            try {
                                JSONObject object = new JSONObject(body);
                                int state = object.getInt("state");
                                String msg = object.getString("msg");

                                if (state == 200) {
                                    // The screen closes only after the 2000 ms success tip is
                                    // dismissed.
                                    TipDialog.show(ProfileActivity.this, "提交成功", TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                        finish();
                                    });
                                } else {
                                    // On failure the screen stays open with the entered values, so
                                    // the user can submit again.
                                    TipDialog.show(ProfileActivity.this, msg, TipDialog.TYPE.ERROR);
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
     * Shows a text input dialog and copies whatever is confirmed into the given field, even an
     * empty string. Cancel leaves the field unchanged.
     */
    private void openInputDialog(String inputTitle, String hint, TextView textView) {
        InputDialog.show((AppCompatActivity) context, inputTitle, hint,
                "确定", "取消")
                .setOnOkButtonClickListener((dialog, v, inputStr) -> {
                    textView.setText(inputStr);
                    return false;
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop does nothing, and imageType keeps its last value.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2021: //image选择回调
                    imageType = 1;
                    // Only the first photo in the result list is used.
                    ArrayList<Photo> imageResult = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    Uri imageUri = imageResult.get(0).uri;
                    // The avatar crop is fixed at 1:1.
                    startAvatarCropActivity(imageUri, 1, 1);
                    break;
                case 2022://背景
                    imageType = 2;
                    ArrayList<Photo> backgroundResult = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    Uri backgroundUri = backgroundResult.get(0).uri;
                    startCropActivity(backgroundUri, 16, 9);
                    break;
                // Both crops return here. imageType, set when the photo was picked, tells
                // uploadImage which picture this is.
                case UCrop.REQUEST_CROP: //裁剪返回
                    final Uri resultUri = UCrop.getOutput(data);
                    // Decoding the URI path gives the real file path for the upload to open.
                    String path = Uri.decode(resultUri.getEncodedPath());
                    uploadImage(path);
                    break;

            }
        }
    }


    //上传图片
    private void uploadImage(String path) {
        // Each branch shows a wait dialog, then uploads on a new thread because the upload call
        // blocks. Every outcome is posted back with runOnUiThread before any dialog or view is
        // touched.
        if (imageType == 1) {
            WaitDialog.show((AppCompatActivity) context, "头像上传中...");
            new Thread(() -> {
                try {
                    File file = new File(path);
                    String imageResult = UploadUtil.getInstance().upload(ConfigURL.UPLOAD_IMAGES, file).string();
                    Log.d("上传头像返回结果", imageResult);
                    try {
                        JSONObject object = new JSONObject(imageResult);
                        // Upload replies carry status and tup keys, unlike the state and data of
                        // the profile endpoint.
                        int status = object.getInt("status");
                        String msg = object.getString("msg");
                        if (status == 200) {
                            //获取头像地址
                            images = object.getString("tup");
                            String finalImages = images;
                            runOnUiThread(() -> {
                                TipDialog.show((AppCompatActivity) context, "头像上传成功", TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                    // The new avatar appears only after the tip closes, drawn as a
                                    // circle by ProfileImageTarget.
                                    Glide.with(context).asBitmap().load(finalImages).centerCrop().into(new ProfileImageTarget(ProfileActivity.this, profileImages));
                                });
                            });
                        } else {
                            runOnUiThread(() -> TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.ERROR));
                        }
                    } catch (JSONException e) {
                        // An unparseable reply and a failed upload both end in the same failure
                        // tip.
                        e.printStackTrace();
                        runOnUiThread(() -> TipDialog.show((AppCompatActivity) context, "头像上传失败", TipDialog.TYPE.ERROR));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> TipDialog.show((AppCompatActivity) context, "头像上传失败", TipDialog.TYPE.ERROR));
                }

            }).start();
        } else if (imageType == 2) {
            WaitDialog.show((AppCompatActivity) context, "背景上传中...");
            new Thread(() -> {
                try {
                    File file = new File(path);
                    String imageResult = UploadUtil.getInstance().upload(ConfigURL.UPLOAD_IMAGES, file).string();
                    Log.d("上传背景返回结果", imageResult);
                    try {
                        JSONObject object = new JSONObject(imageResult);
                        int status = object.getInt("status");
                        String msg = object.getString("msg");
                        if (status == 200) {
                            //获取背景地址
                            bacund = object.getString("tup");
                            String finalBacund = bacund;
                            runOnUiThread(() -> {
                                TipDialog.show((AppCompatActivity) context, "背景上传成功", TipDialog.TYPE.SUCCESS).setTipTime(2000).setOnDismissListener(() -> {
                                    Glide.with(context).load(finalBacund).into(profileBackground);
                                });
                            });
                        } else {
                            runOnUiThread(() -> TipDialog.show((AppCompatActivity) context, msg, TipDialog.TYPE.ERROR));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(() -> TipDialog.show((AppCompatActivity) context, "背景上传失败", TipDialog.TYPE.ERROR));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> TipDialog.show((AppCompatActivity) context, "背景上传失败", TipDialog.TYPE.ERROR));
                }

            }).start();
        }
    }

    //图片裁剪 -- 非头像
    public void startCropActivity(Uri uri, int x, int y) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(this.getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setShowCropGrid(false);
        UCrop.of(uri, mDestination)
                .withAspectRatio(x, y)
                .withMaxResultSize(512, 512)
                .withOptions(options)
                .start(this);
    }

    //图片裁剪 -- 头像
    public void startAvatarCropActivity(Uri uri, int x, int y) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(this.getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);
        options.setCircleDimmedLayer(true);
        UCrop.of(uri, mDestination)
                .withAspectRatio(x, y)
                .withMaxResultSize(512, 512)
                .withOptions(options)
                .start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The profile replies fill this screen, so they are dropped with it.
        OkGo.getInstance().cancelTag(this);
    }
}
