/*
 * Shows one category of search results (songs, singers, playlists or albums) for a query and site
 * passed in as a TipsBean, as a pull-to-refresh list that loads page by page. The bean's title
 * picks both the adapter and the request URL in initData(String). getData then posts the query,
 * site id and current page through the presenter. The response comes back in initData(String,
 * String), which on the UI thread parses it, clears the list on page 1 and hands the result to
 * addData. addData appends the matching list and advances page only when items arrived.
 */
package com.pelnevex.musicassistant.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarifen.customlibrary.activity.BaseActivity;
import com.drarifen.customlibrary.adapter.BaseRecycleAdapter;
import com.drarifen.customlibrary.entity.BaseBean;
import com.drarifen.customlibrary.util.GildeUtil;
import com.drarifen.customlibrary.util.OkHttpUtil;
import com.drarifen.customlibrary.util.VertifyUtil;
import com.drarifen.customlibrary.util.ViewUtil;
import com.drarifen.customlibrary.widget.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.adapter.AlbumAdapter;
import com.pelnevex.musicassistant.adapter.SingAdapter;
import com.pelnevex.musicassistant.adapter.SongAdapter;
import com.pelnevex.musicassistant.adapter.SongListsAdapter;
import com.pelnevex.musicassistant.entity.TipsBean;
import com.pelnevex.musicassistant.model.BodyUtil;
import com.pelnevex.musicassistant.util.UrlUtil;

import java.util.List;

import okhttp3.RequestBody;

public class SerachMoreActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private TipsBean bean;
    private RecyclerView rv;
    private PullToRefreshView pull;
    private BaseRecycleAdapter adapter;
    private TextView tips_more;
    private TextView tips_input;
    private TextView tips_name;
    private ImageView tips_img;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutId(R.layout.activity_serach_more);

        // The intent must carry this bean, because its title, input and site fields drive the
        // header, the adapter choice and every request below.
        bean = (TipsBean) getIntent().getSerializableExtra("bean");
        setBaseTitle(bean.getM_titles());
        tips_input.setText(bean.getM_input());
        tips_input.setVisibility(View.VISIBLE);
        // The header shows the searched text in tips_input and hides tips_more.
        tips_more.setVisibility(View.GONE);
        tips_name.setText(bean.getSite_name());
        GildeUtil.showCircle(activity, bean.getSite_pic_url(), tips_img);

        // This must run before getData, because it sets url; without it the request would go to
        // the empty string.
        initData(bean.getM_titles());
        pull.setOnFooterRefreshListener(this);
        pull.setOnHeaderRefreshListener(this);

        load.show();
        getData();
    }

    private void getData() {
        // page is the inherited counter that addData advances, so a footer pull after a successful
        // load asks for the next page.
        RequestBody body = BodyUtil.serachSongMore(bean.getM_input(), bean.getSite_id(), page);
        iPresenter.loadData(url, false, body);
    }

    private void initData(String m_titles) {
        // The title must match one of these four literals exactly; any other title leaves adapter
        // and url unchanged.
        if (m_titles.equals("歌曲")) {
            adapter = new SongAdapter();
            ((SongAdapter) adapter).setInfo(false, false);
            url = UrlUtil.serach_songmore;
        } else if (m_titles.equals("歌手")) {
            adapter = new SingAdapter();
            url = UrlUtil.serach_singmore;
        } else if (m_titles.equals("歌单")) {
            adapter = new SongListsAdapter();
            url = UrlUtil.serach_songlistmore;
        } else if (m_titles.equals("专辑")) {
            adapter = new AlbumAdapter();
            url = UrlUtil.serach_albumsmore;
        }

        ViewUtil.setRecycle(activity, rv, adapter);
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
    public void showErrorMsg(String msg) {

    }

    @Override
    public void initData(String requestType, final String data) {
        // Parsing and list updates run on the UI thread because they touch the adapter and the
        // pull view.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseBean<List<TipsBean>> base = null;
                try {
                    // A malformed response is caught here, leaving base null when it reaches the
                    // check below.
                    base = new Gson().fromJson(data, new TypeToken<BaseBean<List<TipsBean>>>(){}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (OkHttpUtil.vertify(base)) {
                    // Page 1 means the first load or a header pull, so old rows are replaced
                    // rather than appended.
                    if (page == 1) {
                        adapter.clear();
                    }
                    if (!VertifyUtil.isEmpty(base.getContent())) {
                        // Only the first element of content is read; its songs, artists, playlists
                        // and albums lists are sorted out by addData.
                        addData(base.getContent().get(0));
                    }
                }
                // Both indicators are stopped on every response, whichever pull started it, even
                // when the check above fails.
                pull.onFooterRefreshComplete();
                pull.onHeaderRefreshComplete();
            }
        });
    }

    /**
     * Repeats the title test from initData, so the list added always matches the adapter's item
     * type; each item is stamped with the searched site id before it is added.
     */
    private void addData(TipsBean tipsBean) {
        if (bean.getM_titles().equals("歌曲")) {
            if (!VertifyUtil.isEmpty(tipsBean.getSongs())) {
                for (int i = 0; i < tipsBean.getSongs().size(); i++) {
                    tipsBean.getSongs().get(i).setSite_id(bean.getSite_id());
                }
                adapter.addDataAll(tipsBean.getSongs());
                // page grows only when the list is non-empty. For example, page 1 returns songs,
                // so page becomes 2; if page 2 then comes back empty, page stays 2 and the next
                // footer pull asks for page 2 again.
                page++;
            }
        } else if (bean.getM_titles().equals("歌手")) {
            if (!VertifyUtil.isEmpty(tipsBean.getArtists())) {
                for (int i = 0; i < tipsBean.getArtists().size(); i++) {
                    tipsBean.getArtists().get(i).setSite_id(bean.getSite_id());
                }
                adapter.addDataAll(tipsBean.getArtists());
                page++;
            }
        } else if (bean.getM_titles().equals("歌单")) {
            if (!VertifyUtil.isEmpty(tipsBean.getPlaylists())) {
                for (int i = 0; i < tipsBean.getPlaylists().size(); i++) {
                    tipsBean.getPlaylists().get(i).setSite_id(bean.getSite_id());
                }
                adapter.addDataAll(tipsBean.getPlaylists());
                page++;
            }
        } else if (bean.getM_titles().equals("专辑")) {
            if (!VertifyUtil.isEmpty(tipsBean.getAlbums())) {
                for (int i = 0; i < tipsBean.getAlbums().size(); i++) {
                    tipsBean.getAlbums().get(i).setSite_id(bean.getSite_id());
                }
                adapter.addDataAll(tipsBean.getAlbums());
                page++;
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Uses the page that addData already advanced, so this fetches the following page.
        getData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to 1 makes the response handler clear the list before adding the new rows.
        page = 1;
        getData();
    }
}
