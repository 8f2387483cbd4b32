/*
 * Runs the settings page: it shows the app version, cache size and contact switch, and reacts to
 * row taps by view id. onBegin wires the row listeners and requests the declaration text, which
 * initData stores in about for the About page. The cache row clears the cache and reports the
 * freed size, the switch row flips and saves the contact setting, and the version row starts an
 * upgrade check.
 */
package com.pelnevex.musicassistant.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.drarifen.customlibrary.activity.WebActivity;
import com.drarifen.customlibrary.entity.BaseBean;
import com.drarifen.customlibrary.fragment.BaseFragment;
import com.drarifen.customlibrary.record.ContactRecord;
import com.drarifen.customlibrary.util.OkHttpUtil;
import com.drarifen.customlibrary.util.PhoneUtil;
import com.drarifen.customlibrary.util.ToastUtil;
import com.drarifen.customlibrary.widget.BaseDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.beta.Beta;
import com.pelnevex.musicassistant.AppContext;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.activity.FeedBackActivity;
import com.pelnevex.musicassistant.activity.ShareActivity;
import com.pelnevex.musicassistant.util.SpUtil;
import com.pelnevex.musicassistant.util.UrlUtil;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout version_ll;//版本
    private TextView version;
    private TextView cache;
    private LinearLayout swi_ll;//联系人开关
    private Switch swi;
    private LinearLayout cache_ll;
    private LinearLayout about_ll;
    private LinearLayout share_ll;
    private LinearLayout feedback_ll;
    private BaseDialog dialog;
    /**
     * Stays empty until the declaration response is parsed, so opening About earlier shows empty
     * content.
     */
    private String about = "";

    @Override
    public void showErrorMsg(String msg) {

    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onBegin() {

        version_ll.setOnClickListener(this);
        swi_ll.setOnClickListener(this);
        cache_ll.setOnClickListener(this);
        about_ll.setOnClickListener(this);
        share_ll.setOnClickListener(this);
        feedback_ll.setOnClickListener(this);

        getAbout();

    }

    //----------------------------获取声明
    private void getAbout() {
        iPresenter.loadData(UrlUtil.declaration, false, null);
    }

    @Override
    public void onLoad() {
        // Reads version, cache size and the saved switch state on each load, so the page reflects
        // values changed elsewhere.
        version.setText(PhoneUtil.getVersion(AppContext.mContext));
        cache.setText(PhoneUtil.getCacheSize(AppContext.mContext));
        swi.setChecked(SpUtil.get().isOpen());
    }

    @Override
    public void showLoading() {
        load.show();
    }

    @Override
    public void hideLoading() {
        load.dismiss();
    }

    @Override
    public void initData(String url, final String data) {
        // The work is posted to the UI thread, where onClick also reads about, so both touch the
        // field on one thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseBean<String> bean = null;

                // A malformed body only prints a stack trace and leaves bean null;
                // OkHttpUtil.vertify then decides whether about is set.
                try {
                    bean = new Gson().fromJson(data, new TypeToken<BaseBean<String>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (OkHttpUtil.vertify(bean)) {
                    about = bean.getContent();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.about_ll:// 关于

                startActivity(new Intent(activity, WebActivity.class).putExtra("title", "关于").putExtra("content", about));
                break;
            case R.id.cache_ll:
                // The size is read before clearing so the toast can report how much was freed; the
                // label is then refreshed from the new size.
                String cs = PhoneUtil.getCacheSize(activity);
                //清除缓存
                PhoneUtil.clearCache(activity);
                cache.setText(PhoneUtil.getCacheSize(activity));
                ToastUtil.show("已清理" + cs);

                break;
            case R.id.share_ll:
                startActivity(new Intent(activity, ShareActivity.class).putExtra("type", 0));

                break;

            case R.id.feedback_ll:
                startActivity(FeedBackActivity.class);
                break;

            case R.id.swi_ll:
                // A tap on the row flips the switch by hand, then saves the new state through
                // SpUtil, which onLoad reads back via isOpen.
                swi.setChecked(!swi.isChecked());
                ContactRecord contactRecord = new ContactRecord(swi.isChecked());
                SpUtil.save(contactRecord);
                break;
            case R.id.version_ll:
                //检查更新
                Beta.checkUpgrade();
                break;


        }
    }
}
