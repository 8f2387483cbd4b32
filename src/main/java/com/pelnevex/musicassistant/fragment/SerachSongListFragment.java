/*
 * Shows playlist search results for SerachPageActivity.input, either as tips or as a flat playlist
 * list, depending on setTips being called before onBegin. onBegin creates the adapter for that
 * mode and a presenter, onLoad sends the search, and initData parses the reply on the UI thread.
 * The reply is read as a list of per-site entries, and their playlists are merged into one list.
 */
package com.pelnevex.musicassistant.fragment;

import android.support.v7.widget.RecyclerView;

import com.drarifen.customlibrary.entity.BaseBean;
import com.drarifen.customlibrary.fragment.BaseFragment;
import com.drarifen.customlibrary.persenter.IPresenter;
import com.drarifen.customlibrary.util.DialogUtil;
import com.drarifen.customlibrary.util.OkHttpUtil;
import com.drarifen.customlibrary.util.VertifyUtil;
import com.drarifen.customlibrary.util.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.activity.SerachPageActivity;
import com.pelnevex.musicassistant.adapter.SongListsAdapter;
import com.pelnevex.musicassistant.adapter.TipsAdapter;
import com.pelnevex.musicassistant.entity.SongListBean;
import com.pelnevex.musicassistant.entity.TipsBean;
import com.pelnevex.musicassistant.model.BodyUtil;
import com.pelnevex.musicassistant.util.UrlUtil;

import java.util.List;

public class SerachSongListFragment extends BaseFragment {
    private TipsAdapter tipsAdapter;
    private SongListsAdapter songListsAdapter;
    /**
     * Must be set before onBegin, since it fixes which adapter exists and which branch of initData
     * fills it.
     */
    private boolean isTips=false;
    private RecyclerView rv;
    private IPresenter iPresenter;

    public void setTips(boolean tips) {
        isTips = tips;
    }

    @Override
    public void onBegin() {
        if(isTips){
            isVisible=false;
            tipsAdapter=new TipsAdapter();
            tipsAdapter.setInfo(0, SerachPageActivity.input);
            ViewUtil.setRecycle(activity,rv,tipsAdapter);
        }
        else {
            songListsAdapter=new SongListsAdapter();
            ViewUtil.setRecycle(activity,rv,songListsAdapter);
        }
        // Created up front so that onLoad can reuse it. onLoad still creates one if this field is
        // null.
        iPresenter=new IPresenter(this);
    }

    @Override
    public void onLoad() {
        if(isTips&&tipsAdapter!=null) {
            // The tips adapter is given the current input again so that a newer query replaces the
            // one set in onBegin.
            tipsAdapter.setInfo(0, SerachPageActivity.input);
        }
        if(iPresenter==null){
            iPresenter=new IPresenter(this);
        }
        // The body comes from the same builder the song search uses, but it is sent to the
        // playlist search URL.
        iPresenter.loadData(UrlUtil.serach_songlist,true,BodyUtil.serachSong(SerachPageActivity.input));
    }

    @Override
    public void showLoading() {
        load= DialogUtil.showProgress(activity,load,"");
    }

    @Override
    public void hideLoading() {
        // The null check lets this run even when no dialog was ever created.
        if(load!=null)
        load.dismiss();
    }

    @Override
    public void initData(String url, final String data) {
        // If activity is unset when the reply arrives, it is taken from getActivity. The reply is
        // dropped when the fragment has no activity at all.
        if(activity==null){
            activity=getActivity();
        }
        if(activity!=null){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseBean<List<TipsBean>> bean=null;
                try {
                    // If parsing throws, bean stays null and the exception is only printed, so the
                    // checks below decide what is shown.
                    bean=new Gson().fromJson(data,new TypeToken<BaseBean<List<TipsBean>>>(){}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(tipsAdapter!=null){
                    // Emptied before every reply, even a failed one, so stale tips never remain
                    // after a new search.
                    tipsAdapter.clear();
                }
                if(isTips&& OkHttpUtil.vertify(bean)&&!VertifyUtil.isEmpty(bean.getContent())){
                    tipsAdapter.addDataAll(bean.getContent());}
                // Outside tips mode the list holds every site's results, each under its site.
                if(!isTips&&songListsAdapter!=null){
                    songListsAdapter.clear();
                    if(OkHttpUtil.vertify(bean)&&!VertifyUtil.isEmpty(bean.getContent()))
                        for(TipsBean tips:bean.getContent())
                            if(tips.getPlaylists()!=null){
                                // Each playlist takes its entry's site id before it is added. For
                                // example, entries for sites A and B with 2 and 4 playlists give 6
                                // rows, the first 2 tagged A. Entries with null playlists are
                                // skipped.
                                for(SongListBean item:tips.getPlaylists()) item.setSite_id(tips.getSite_id());
                                songListsAdapter.addDataAll(tips.getPlaylists());}
                }
            }
        });
        }
    }

    @Override
    public void showErrorMsg(String errorMsg) {

    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_searchsonglist;
    }

}
