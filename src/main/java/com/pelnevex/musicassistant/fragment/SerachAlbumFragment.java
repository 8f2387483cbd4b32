/*
 * Searches albums for the shared search word in SerachPageActivity.input and shows the result in
 * one of two modes fixed at onBegin. In tips mode a TipsAdapter shows each site's entry as a
 * whole. Otherwise the albums from all sites are merged into one AlbumAdapter list, each tagged
 * with its site id. onLoad sends the request, and initData parses the list of TipsBean on the UI
 * thread and refills the chosen adapter.
 */
package com.pelnevex.musicassistant.fragment;

import android.support.v7.widget.RecyclerView;

import com.drarifen.customlibrary.entity.BaseBean;
import com.drarifen.customlibrary.fragment.BaseFragment;
import com.drarifen.customlibrary.util.DialogUtil;
import com.drarifen.customlibrary.util.OkHttpUtil;
import com.drarifen.customlibrary.util.VertifyUtil;
import com.drarifen.customlibrary.util.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.activity.SerachPageActivity;
import com.pelnevex.musicassistant.adapter.AlbumAdapter;
import com.pelnevex.musicassistant.adapter.TipsAdapter;
import com.pelnevex.musicassistant.entity.AlbumBean;
import com.pelnevex.musicassistant.entity.TipsBean;
import com.pelnevex.musicassistant.model.BodyUtil;
import com.pelnevex.musicassistant.util.UrlUtil;

import java.util.List;

public class SerachAlbumFragment extends BaseFragment {
    private RecyclerView rv;
    private AlbumAdapter albumAdapter;
    /**
     * Must be set through setTips before onBegin, which picks the adapter only once.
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
            albumAdapter = new AlbumAdapter();

            ViewUtil.setRecycle(activity, rv, albumAdapter);
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_searchalbum;
    }

    @Override
    public void showErrorMsg(String msg) {

    }

    /**
     * The request is sent in both modes, and each mode shows the response in its own list.
     */
    @Override
    public void onLoad() {
        if (isTips){
            // The search word is pushed again on each load because input is a shared static that
            // may have changed since onBegin.
            if (tipsAdapter != null)
            tipsAdapter.setInfo(0, SerachPageActivity.input);
        }
        iPresenter.loadData(UrlUtil.serach_album, true, BodyUtil.serachSong(SerachPageActivity.input));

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
                    // A body Gson cannot parse prints a stack trace and leaves bean null, which is
                    // then passed to vertify.
                    bean = new Gson().fromJson(data, new TypeToken<BaseBean<List<TipsBean>>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The tips list is emptied before any check, so a failed or empty response leaves
                // it blank rather than showing the previous search.
                if(tipsAdapter!= null){
                    tipsAdapter.clear();
                }
                if (isTips) {
                    if (OkHttpUtil.vertify(bean)) {
                        if (!VertifyUtil.isEmpty(bean.getContent())) {
                            tipsAdapter.addDataAll(bean.getContent());
                        }
                    }
                } else if (albumAdapter != null) {
                    // Outside tips mode the list holds every site's results, each under its site.
                    albumAdapter.clear();
                    // Example: site a with two albums and site b with null albums yield a two-item
                    // list, both tagged a; b is skipped by the null check.
                    if (OkHttpUtil.vertify(bean) && !VertifyUtil.isEmpty(bean.getContent())) {
                        for (TipsBean tips : bean.getContent()) {
                            if (tips.getAlbums() != null) {
                                // Tagging happens before adding because merging drops the per-site
                                // grouping, so each item must itself record which site it came
                                // from.
                                for (AlbumBean item : tips.getAlbums()) item.setSite_id(tips.getSite_id());
                                albumAdapter.addDataAll(tips.getAlbums());
                            }
                        }
                    }
                }


            }
        });
    }
}
