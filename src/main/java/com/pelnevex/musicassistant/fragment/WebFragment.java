/*
 * Shows the web page of the current song, MusicUtil.songBean, in an embedded WebView and
 * coordinates it with the app's shared media player. onBegin configures the WebView and the close
 * button, and onLoad loads the song's link and source title. When a page finishes loading, the
 * player is paused if it is playing. Closing switches PlayFragmentActivity back to fragment 0 and
 * restarts the player if it is stopped. The network callbacks are empty because the fragment makes
 * no requests.
 */
package com.pelnevex.musicassistant.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarifen.customlibrary.fragment.BaseFragment;
import com.pelnevex.musicassistant.AppContext;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.activity.PlayFragmentActivity;
import com.pelnevex.musicassistant.util.MusicUtil;

public class WebFragment extends BaseFragment{
    private WebView link_web;
    private ImageView link_close;
    private TextView link_title;
    private View link_view;

    @Override
    public void onBegin() {
        initLinkView();
        // Set after initLinkView, so this is the handler in effect for the close button.
        link_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayFragmentActivity.showFragment(0);
                // Restarts playback only when a player exists and is not already playing.
                if(AppContext.mediaPlayer!=null&&!AppContext.mediaPlayer.isPlaying())
                    AppContext.mediaPlayer.start();
            }
        });
    }

    @Override
    public void onLoad() {
        // Each step is skipped when its value is null, leaving that view as it was.
        if(MusicUtil.songBean.getLink()!=null)
            link_web.loadUrl(MusicUtil.songBean.getLink());
        if(MusicUtil.songBean.getSite_name()!=null)
            link_title.setText("来自"+MusicUtil.songBean.getSite_name());
    }

    private void initLinkView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode for mixed content exists from API 21, and it lets HTTPS pages
            // load some HTTP resources.
            link_web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        link_web.getSettings().setJavaScriptEnabled(true);
        link_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        link_web.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start without a tap.
            link_web.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        link_web.getSettings().setUseWideViewPort(true);
        link_web.getSettings().setLoadWithOverviewMode(true);
        link_web.getSettings().setSupportZoom(true);
        link_web.setFocusable(true);
        // Fixed at 100 so the page's text size does not follow the system font scale.
        link_web.getSettings().setTextZoom(100);
        link_web.requestFocus();
        link_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                link_title.setText("来自" + MusicUtil.songBean.getSite_name());
                // Pausing here pairs with the close button, which starts the player again.
                if(AppContext.mediaPlayer!=null&&AppContext.mediaPlayer.isPlaying())
                    AppContext.mediaPlayer.pause();
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler mHandler, SslError error) {
                // An SSL error shows a dialog. 继续 ("continue") proceeds with the load, and 取消
                // ("cancel") cancels it.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("ssl证书验证失败");
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.proceed();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back is handled on key release only: it cancels the load and closes the
                        // dialog. Returning true consumes the event, and other keys fall through.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            mHandler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigated link itself.
                return false;
            }
        });
        link_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes the shared player only when it exists and is not already playing.
                if(AppContext.mediaPlayer!=null&&!AppContext.mediaPlayer.isPlaying())
                    AppContext.mediaPlayer.start();
            }
        });

    }
    @Override
    public void hideLoading() {

    }

    @Override
    public void initData(String httpUrl, String data) {

    }

    @Override
    public void showErrorMsg(String errorMsg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_web;
    }

}
