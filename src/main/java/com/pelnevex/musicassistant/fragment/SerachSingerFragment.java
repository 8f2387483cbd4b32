/*
 * Searches singers for the word in SerachPageActivity.input, using the same two modes as the album
 * search. In tips mode each site's whole entry goes to a TipsAdapter; otherwise the artists of all
 * sites are merged into one SingAdapter list tagged with their site ids. The mode must be chosen
 * through setTips before onBegin, which creates only the matching adapter. onLoad sends the
 * request, creating the presenter first if needed, and initData refills the list on the UI thread.
 */
package com.pelnevex.musicassistant.fragment;

import android.support.v7.widget.RecyclerView;

import com.drarifen.customlibrary.entity.BaseBean;
import com.drarifen.customlibrary.fragment.BaseFragment;
import com.drarifen.customlibrary.persenter.IPresenter;
import com.drarifen.customlibrary.util.DialogUtil;
import com.drarifen.customlibrary.util.LogUtil;
import com.drarifen.customlibrary.util.OkHttpUtil;
import com.drarifen.customlibrary.util.VertifyUtil;
import com.drarifen.customlibrary.util.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.activity.SerachPageActivity;
import com.pelnevex.musicassistant.adapter.SingAdapter;
import com.pelnevex.musicassistant.adapter.TipsAdapter;
import com.pelnevex.musicassistant.entity.SingBean;
import com.pelnevex.musicassistant.entity.TipsBean;
import com.pelnevex.musicassistant.model.BodyUtil;
import com.pelnevex.musicassistant.util.UrlUtil;

import java.util.List;

/**
 * 歌手搜索fragment
 */
public class SerachSingerFragment extends BaseFragment {
    private RecyclerView rv;
    private SingAdapter singAdapter;
    /**
     * Read in onBegin to pick the adapter and again in initData to pick the branch, so both must
     * see the same value.
     */
    private boolean isTips = false;

    private TipsAdapter tipsAdapter;

    public void setTips(boolean tips) {
        isTips = tips;
    }

    @Override
    public void onBegin() {
        if (isTips) {
            isVisible = false;

            tipsAdapter = new TipsAdapter();
            tipsAdapter.setInfo(0, SerachPageActivity.input);

            ViewUtil.setRecycle(activity, rv, tipsAdapter);
        } else {
            singAdapter = new SingAdapter();

            ViewUtil.setRecycle(activity, rv, singAdapter);
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_searchsinger;
    }

    @Override
    public void showErrorMsg(String msg) {

    }

    /**
     * Sends the request in both modes, and each mode shows the response in its own list.
     */
    @Override
    public void onLoad() {
        // The numbered log markers show in the log how far onLoad and initData got.
        LogUtil.log("*************", "7");
        if (isTips){
            if (tipsAdapter != null)
            tipsAdapter.setInfo(0, SerachPageActivity.input);
        }
        // Creates the presenter when the base class has not supplied one, so the request below
        // always has a presenter to use.
        if (iPresenter == null) {
            iPresenter = new IPresenter(this);
        }
        iPresenter.loadData(UrlUtil.serach_sing, true, BodyUtil.serachSong(SerachPageActivity.input));

    }

    @Override
    public void showLoading() {
        load = DialogUtil.showProgress(activity, load, "");
    }

    @Override
    public void hideLoading() {
        load.dismiss();
    }

    @Override
    public void initData(String url, final String data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseBean<List<TipsBean>> bean = null;
                try {
                    bean = new Gson().fromJson(data, new TypeToken<BaseBean<List<TipsBean>>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.log("*************", "6");
                // Emptied before the checks, so a failed parse or an empty result clears the
                // earlier tips.
                if(tipsAdapter!= null){
                    tipsAdapter.clear();
                }
                LogUtil.log("*************", "4");
                if (isTips) {
                    if (OkHttpUtil.vertify(bean)) {
                        if (!VertifyUtil.isEmpty(bean.getContent())) {
                            LogUtil.log("*************", "1");
                            tipsAdapter.addDataAll(bean.getContent());
                            LogUtil.log("*************", "2");
                        }
                    }
                } else if (singAdapter != null) {
                    // Outside tips mode the list holds every site's results, each under its site.
                    singAdapter.clear();
                    // Example: a response with site x listing three artists and site y listing one
                    // gives four rows, three tagged x and one tagged y.
                    if (OkHttpUtil.vertify(bean) && !VertifyUtil.isEmpty(bean.getContent())) {
                        for (TipsBean tips : bean.getContent()) {
                            if (tips.getArtists() != null) {
                                // Each artist gets its site id before the merge, since the flat
                                // list no longer records which site it belongs to.
                                for (SingBean item : tips.getArtists()) item.setSite_id(tips.getSite_id());
                                singAdapter.addDataAll(tips.getArtists());
                            }
                        }
                    }
                }
                LogUtil.log("*************", "5");


            }
        });
    }
}
