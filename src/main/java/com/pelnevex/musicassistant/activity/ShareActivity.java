/*
 * Builds and sends share requests to WeChat (chat and Moments), QQ, Qzone and Weibo, or copies a
 * link to the clipboard, depending on which row the user taps. The intent's "type" extra picks the
 * mode: 1 reads title, content, url, img and music from intent extras, mostly falling back through
 * getInfo to the defaults set in onCreate; any other value shares fixed app text, a download link
 * and a cover image. For WeChat and Moments music shares, a background thread first downloads the
 * cover into the shared bitmap field, then posts a code to the handler, which builds the request.
 * Share results come back through onNewIntent (Weibo, WeChat) and onActivityResult (QQ, via
 * BaseUiListener) and are at most logged.
 */
package com.pelnevex.musicassistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.drarifen.customlibrary.activity.BaseActivity;
import com.drarifen.customlibrary.util.KeyBoardUtil;
import com.drarifen.customlibrary.util.LogUtil;
import com.drarifen.customlibrary.util.ToastUtil;
import com.drarifen.customlibrary.widget.HorizontalView;
import com.google.gson.Gson;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pelnevex.musicassistant.AppContext;
import com.pelnevex.musicassistant.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 分享页面（支持微信、QQ、微博、朋友圈、QQ空间）
 * 可以分享消息类型（音乐、链接、图片）
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Six share rows; each forwards its click to onClick, which switches on the view id.
     */
    private HorizontalView wx;
    private HorizontalView qq;
    private HorizontalView zone;
    private HorizontalView circle;
    private HorizontalView wb;
    private HorizontalView link;

    /**
     * 1代表音乐 其他代表应用
     */
    private int type = 0;

    /**
     * 分享标题
     */
    private String title;

    /**
     * 分享内容
     */
    private String content;

    /**
     * 分享链接
     */
    private String url;

    /**
     * 分享图片
     */
    private String img;

    /**
     * 微信音乐分享时使用的缩略图
     */
    private Bitmap bitmap;

    /**
     * Created and registered in onCreate before any click, since shareWBApp, shareWBMusic and
     * onNewIntent all call through it.
     */
    private WbShareHandler wbShareHandler;
    /**
     * One listener shared by every QQ and Qzone call and passed again in onActivityResult, so SDK
     * results reach the same object.
     */
    private BaseUiListener baseUiListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutId(R.layout.activity_share);

        // 获取分享类型 1代表音乐 其他代表应用
        type = getIntent().getIntExtra("type", 0);
        // 获取分享标题
        title = getResources().getString(R.string.app_name);
        // 获取文案内容
        content = "在线听歌。全网搜音乐，搜歌单。收藏歌曲、创建歌单。AI智能推荐歌单。导入其他平台的歌单。点亮歌单里灰掉的歌曲。展示音乐平台播放页面。";
        // 获取分享链接
        url = "http://www.musicapp.example/app-download";
        // 获取分享封面图片
        img = "https://cdn.musicapp.example/logo.jpg";

        // 微博分享
        wbShareHandler = new WbShareHandler(this);
        wbShareHandler.registerApp();

        // QQ分享
        baseUiListener = new BaseUiListener();
        // 回退
        findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the "other" area closes the screen without sharing anything.
                finish();
            }
        });

        wx = findViewById(R.id.wx);
        qq = findViewById(R.id.qq);
        zone = findViewById(R.id.zone);
        circle = findViewById(R.id.circle);
        wb = findViewById(R.id.wb);
        link = findViewById(R.id.link);
        // 监听
        qq.setOnClickListener(this);
        zone.setOnClickListener(this);
        wx.setOnClickListener(this);
        circle.setOnClickListener(this);
        wb.setOnClickListener(this);
        link.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The same returning intent is offered first to the Weibo handler and then to the WeChat
        // API; the Weibo callbacks do nothing and the WeChat ones only log the request or response
        // as JSON.
        super.onNewIntent(intent);
        // 微博应用使用微博客户端分享功能需要添加如下代码
        wbShareHandler.doResultIntent(intent, new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {

            }

            @Override
            public void onWbShareFail() {

            }

            @Override
            public void onWbShareCancel() {

            }
        });

        // 微信分享
        AppContext.api.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                LogUtil.log("wxshare--onReq", new Gson().toJson(baseReq));
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtil.log("wxshare--onResp", new Gson().toJson(baseResp));
            }
        });
    }

    /**
     * These BaseActivity overrides stay empty because the screen loads no data of its own.
     */
    @Override
    public void initData(String requestType, String data) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showErrorMsg(String msg) {

    }

    /**
     * QQ分享音乐
     */
    private void shareQQMusic() {
        final Bundle params = new Bundle();
        // Each field prefers the intent extra and falls back via getInfo: a null or empty "title"
        // becomes 音乐, and a missing "url" becomes the download link in url.
        params.putInt("req_type", 2);
        params.putString("title", getInfo(getIntent().getStringExtra("title"), "音乐")); // 必须。
        params.putString("summary", getInfo(getIntent().getStringExtra("content"), "")); // 可选。
        params.putString("targetUrl", getInfo(getIntent().getStringExtra("url"), url)); // 必须。
        params.putString("imageUrl", getInfo(getIntent().getStringExtra("img"), img)); // 可选。
        params.putString("audio_url", getInfo(getIntent().getStringExtra("music"), "")); // 必须。
        params.putString("appName", title); // 可选。
        AppContext.mTencent.shareToQQ(this, params, baseUiListener);
    }

    /**
     * 判空，为空时返回替换值
     */
    private String getInfo(String info, String replace) {
        // Null and "" both give replace; anything else, even whitespace, is returned as is, so
        // getInfo(" ", "x") returns " ".
        return info == null || info.equals("") ? replace : info;
    }

    /**
     * QQ分享应用App
     */
    private void shareQQApp() {
        final Bundle params = new Bundle();
        // The app share reads no extras; every value comes from the fields set in onCreate.
        params.putInt("req_type", 1);
        params.putString("title", title); // 必须。
        params.putString("summary", content); // 可选。
        params.putString("imageUrl", img); // 可选。
        params.putString("targetUrl", url); // 必须。
        params.putString("appName", title); // 可选。
        AppContext.mTencent.shareToQQ(this, params, baseUiListener);
    }

    /**
     * QQ空间分享音乐
     */
    private void shareZONEMusic() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("title", getInfo(getIntent().getStringExtra("title"), "音乐")); // 标题。
        params.putString("summary", getInfo(getIntent().getStringExtra("content"), "")); // 摘要。
        params.putString("targetUrl", getInfo(getIntent().getStringExtra("url"), url)); // 内容地址。
        params.putString("audio_url", getInfo(getIntent().getStringExtra("music"), "")); // 音频地址。
        // Qzone takes image URLs as a list; here it holds exactly one entry, the "img" extra or
        // the default cover.
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(getInfo(getIntent().getStringExtra("img"), img));
        params.putStringArrayList("imageUrl", imgs);
        params.putInt("cflag", 1);// 分享时自动打开QQ空间
        AppContext.mTencent.shareToQzone(this, params, baseUiListener);
    }

    /**
     * QQ空间分享应用
     */
    private void shareZONEApp() {
        final Bundle params = new Bundle();
        // Same request shape as shareZONEMusic but without audio_url, built from the fixed app
        // fields.
        params.putInt("req_type", 3);
        params.putString("title", title); //标题
        params.putString("summary", content); //摘要
        params.putString("targetUrl", url); //内容地址
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(img);
        params.putStringArrayList("imageUrl", imgs);
        params.putInt("cflag", 1);// 分享时自动打开QQ空间
        AppContext.mTencent.shareToQzone(activity, params, baseUiListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ SDK reports results through the activity result, so forwarding it with
        // baseUiListener is what triggers onComplete, onError or onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
    }

    @Override
    public void onClick(View view) {
        // Every case calls finish() straight after starting the share; for wx and circle in music
        // mode, getImage only starts a thread, and the request is sent later from handler.
        switch (view.getId()) {
            case R.id.wx:
                if (type == 1) {
                    // 分享音乐
                    getImage(1);
                } else {
                    // 分享应用
                    shareWXApp();
                }
                finish();
                break;
            case R.id.qq:
                if (type == 1) {
                    shareQQMusic();
                } else {
                    shareQQApp();
                }
                finish();
                break;
            case R.id.zone:
                if (type == 1) {
                    shareZONEMusic();
                } else {
                    shareZONEApp();
                }
                finish();
                break;
            case R.id.circle:
                if (type == 1) {
                    // 分享音乐
                    getImage(2);
                } else {
                    // 分享应用
                    shareCIRCLEApp();
                }
                finish();
                break;
            case R.id.wb:
                if (type == 1) {
                    shareWBMusic();
                } else {
                    shareWBApp();
                }
                finish();
                break;
            case R.id.link:
                if (type == 1) {
                    // In music mode the copied text is the "url" extra, or the download link when
                    // that extra is null or empty.
                    KeyBoardUtil.putTextIntoClip(this, "音乐助手", getInfo(getIntent().getStringExtra("url"), url));
                } else {
                    KeyBoardUtil.putTextIntoClip(this, "音乐助手", url);
                }
                ToastUtil.show("已复制到剪切板");
                finish();
                break;
        }
    }

    /*
    - - - - - - - - - - - - - - PART OF WEIBO - - - - - - - - - - - - - -
    */

    /**
     * 分享微博（应用）
     */
    private void shareWBApp() {
        //1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        //设置分享的图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        // The logo is decoded fresh here and sent as PNG bytes; bmpToByteArray recycles it, and
        // nothing uses it afterwards.
        ImageObject imageData = new ImageObject();
        imageData.imageData = bmpToByteArray(bitmap, true);

        //设置分享的文本
        TextObject textObject = new TextObject();
        // Content and url are joined with no separator between them, followed by the mention
        // suffix.
        textObject.text = content + url + " (@简单音乐助手)";

        //2. 初始化从第三方到微博的消息请求
        weiboMessage.textObject = textObject;
        weiboMessage.imageObject = imageData;

        //3. 发送请求消息到微博，唤起微博分享界面
        wbShareHandler.shareMessage(weiboMessage, true);
    }

    /**
     * 微博分享音乐
     */
    private void shareWBMusic() {
        //1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        //设置分享的文本
        TextObject textObject = new TextObject();
        // No getInfo here, so a missing extra is concatenated as the text "null"; with only
        // "title" set to A, the text is A-null-null followed by the suffix.
        textObject.text = getIntent().getStringExtra("title") + "-" + getIntent().getStringExtra("content") + "-"
                + getIntent().getStringExtra("url") + " (@简单音乐助手)";

        //2. 初始化从第三方到微博的消息请求
        weiboMessage.textObject = textObject;

        //3. 发送请求消息到微博，唤起微博分享界面
        wbShareHandler.shareMessage(weiboMessage, false);
    }

    /*
    - - - - - - - - - - - - - - PART OF WECHAT - - - - - - - - - - - - - -
    */

    /**
     * 分享朋友圈（音乐）
     */
    private void shareCIRCLEMusic() {
        WXMusicObject music = new WXMusicObject();
        // musicUrl takes the page link and musicDataUrl the audio address; both default to ""
        // rather than the download link.
        music.musicUrl = getInfo(getIntent().getStringExtra("url"), "");
        music.musicDataUrl = getInfo(getIntent().getStringExtra("music"), "");
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = getInfo(getIntent().getStringExtra("title"), "音乐");
        msg.description = getInfo(getIntent().getStringExtra("content"), "");
        // bitmap is the cover that getImage stored; if the download or decode failed it is still
        // null, and the logo is decoded instead. bmpToByteArray then recycles it after
        // compressing.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        }
        msg.thumbData = bmpToByteArray(bitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Both WeChat music shares use the fixed transaction "1"; the app shares leave it unset.
        req.transaction = "1";
        req.message = msg;
        // WXSceneTimeline posts to Moments, whereas shareWXMusic and shareWXApp use WXSceneSession
        // to send to a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        AppContext.api.sendReq(req);
    }

    /**
     * 分享朋友圈（应用）
     */
    private void shareCIRCLEApp() {
        // A webpage share built only from the fixed fields, with the logo as thumbnail.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        msg.thumbData = bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.logo), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        AppContext.api.sendReq(req);
    }

    /**
     * 分享微信好友（链接）
     */
    private void shareWXApp() {
        // Identical to shareCIRCLEApp except for the scene, which sends to a chat instead of
        // Moments.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        msg.thumbData = bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.logo), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        AppContext.api.sendReq(req);
    }

    /**
     * 分享微信好友（音乐）
     */
    private void shareWXMusic() {
        // Mirrors shareCIRCLEMusic field for field and differs only in req.scene.
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = getInfo(getIntent().getStringExtra("url"), "");
        music.musicDataUrl = getInfo(getIntent().getStringExtra("music"), "");
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = getInfo(getIntent().getStringExtra("title"), "音乐");
        msg.description = getInfo(getIntent().getStringExtra("content"), "");
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        }
        msg.thumbData = bmpToByteArray(bitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "1";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        AppContext.api.sendReq(req);
    }

    /*
    - - - - - - - - - - - - - - PART OF UTIL - - - - - - - - - - - - - -
    */

    // UI处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    shareWXMusic();
                    break;
                case 2:
                    shareCIRCLEMusic();
                    break;
            }
        }
    };

    // 获取图片
    private void getImage(final int what) {
        // The network fetch runs off the main thread; it writes the shared bitmap field before
        // posting, so the handler always sees the downloaded cover, or null, when it builds the
        // request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL fileUrl;
                try {
                    // A missing "img" extra makes new URL throw MalformedURLException, which is an
                    // IOException. It is caught below, and the share still goes ahead with the
                    // logo.
                    fileUrl = new URL(getIntent().getStringExtra("img"));
                    InputStream is;
                    is = fileUrl.openStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    // 无法解码时保持为空，分享时使用默认图标
                    if (bitmap != null) {
                        // The cover is forced to 120×150 whatever its original size, so its aspect
                        // ratio is not kept.
                        bitmap = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
                    }
                    Message message = new Message();
                    message.what = what;
                    // The success path and the catch both post the same code, so the share goes
                    // ahead whether or not the image loaded.
                    handler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure bitmap keeps whatever it held before the exception; if
                    // decodeStream had not yet assigned it, it stays null and the logo is used.
                    handler.sendEmptyMessage(what);
                }
            }
        }).start();
    }

    /*
    - - - - - - - - - - - - - - PART OF QQ - - - - - - - - - - - - - -
    */

    // BaseUIListener
    public class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // Logs the raw SDK response after serialising it with Gson.
            LogUtil.log("onComplete", new Gson().toJson(response));
        }

        protected void doComplete(JSONObject values) {
            LogUtil.log("doComplete", values.toString());
        }

        @Override
        public void onError(UiError e) {
            // Logs the error code, message and detail in one line.
            LogUtil.log("onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * bitmap 转 bytes数组
     *
     * @param bitmap Bitmap
     * @param needRecycle 释放bitmap
     * @return byte[]
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output; the bytes are
        // fully written to output before any recycle.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling frees the pixels right after compressing, so a caller passing true must not
        // touch the bitmap again; every caller here passes true.
        if (needRecycle) {
            bitmap.recycle();
        }

        // The array is taken before close; closing a ByteArrayOutputStream has no effect on data
        // already copied out.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
