/*
 * Shows search results for the text in SerachPageActivity.input in one of two modes, which setTips
 * picks before the view is built: a tips list or a flat song list. onBegin creates the adapter for
 * the chosen mode. onLoad sends the search through the presenter. initData parses the reply on the
 * UI thread into whichever adapter exists. Both modes read the same reply shape, a list of
 * per-site entries, so only the part taken from each entry differs.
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
import com.pelnevex.musicassistant.adapter.SongAdapter;
import com.pelnevex.musicassistant.adapter.TipsAdapter;
import com.pelnevex.musicassistant.entity.SongBean;
import com.pelnevex.musicassistant.entity.TipsBean;
import com.pelnevex.musicassistant.model.BodyUtil;
import com.pelnevex.musicassistant.util.UrlUtil;

import java.util.List;

import okhttp3.RequestBody;

public class SerachSongFragment extends BaseFragment{
    private TipsAdapter tipsAdapter;
    private SongAdapter songAdapter;
    /**
     * Must be set before onBegin runs, because it decides which adapter is created and which
     * branch of initData fills it.
     */
    private boolean isTips=false;
    private RecyclerView rv;

    public void setTips(boolean tips) {
        isTips = tips;
    }

    @Override
    public void onBegin() {
        if(isTips){
            isVisible=true;
            tipsAdapter=new TipsAdapter();
            // The tips adapter gets the current query here, and onLoad passes it again so that a
            // later search uses the newer text.
            tipsAdapter.setInfo(0, SerachPageActivity.input);
            ViewUtil.setRecycle(activity,rv,tipsAdapter);
        }
        else {
            songAdapter=new SongAdapter();
            ViewUtil.setRecycle(activity,rv,songAdapter);
        }
    }

    @Override
    public void onLoad() {
        if(isTips&&tipsAdapter!=null) {
            tipsAdapter.setInfo(0, SerachPageActivity.input);
        }
        RequestBody requestBody=BodyUtil.serachSong(SerachPageActivity.input);
        if(iPresenter==null){
            // Created on the first load when none exists yet, and reused by every later load.
            iPresenter=new IPresenter(this);
        }
        // Both modes send the same request, and only the reply handling in initData differs.
        iPresenter.loadData(UrlUtil.serach_song,true,requestBody);
    }

    @Override
    public void showLoading() {
        load= DialogUtil.showProgress(activity,load,"");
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
                BaseBean<List<TipsBean>> bean=null;
                try {
                    // If parsing throws, bean stays null and the exception is only printed, so the
                    // checks below decide whether anything is shown.
                    bean=new Gson().fromJson(data,new TypeToken<BaseBean<List<TipsBean>>>(){}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(tipsAdapter!=null){
                    // The tips list is emptied before every reply, even a failed one, so old
                    // suggestions never outlive a new search.
                    tipsAdapter.clear();
                }
                if(isTips&& OkHttpUtil.vertify(bean)&&!VertifyUtil.isEmpty(bean.getContent())){
                    tipsAdapter.addDataAll(bean.getContent());}
                // Outside tips mode the list holds every site's results, each under its site.
                if(!isTips&&songAdapter!=null){
                    songAdapter.clear();
                    if(OkHttpUtil.vertify(bean)&&!VertifyUtil.isEmpty(bean.getContent()))
                        for(TipsBean tips:bean.getContent())
                            if(tips.getSongs()!=null){
                                // Each song is tagged with its entry's site id before it is added.
                                // For example, entries for sites A and B with 3 and 2 songs give 5
                                // rows, the first 3 tagged A. Entries whose songs are null are
                                // skipped.
                                for(SongBean item:tips.getSongs()) item.setSite_id(tips.getSite_id());
                                songAdapter.addDataAll(tips.getSongs());}
                }
            }
        });
    }

    @Override
    public void showErrorMsg(String errorMsg) {

    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_searchsong;
    }

}
