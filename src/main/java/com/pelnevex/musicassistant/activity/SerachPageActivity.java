/*
 * Search screen with a text box and four tabbed result pages: songs, playlists, singers and
 * albums. Submitting a search saves it to history and stores the text in the static input field.
 * It then marks every tab as not loaded and loads the current one. Selecting a tab calls getData,
 * which uses the per-tab load flags so that each tab's onLoad runs once per search. The starting
 * query comes from the "input" intent extra.
 */
package com.pelnevex.musicassistant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.drarifen.customlibrary.activity.BaseActivity;
import com.drarifen.customlibrary.adapter.BaseFragmentPagerAdapter;
import com.drarifen.customlibrary.db.dao.HistoryBean;
import com.drarifen.customlibrary.db.dao.HistoryUtil;
import com.drarifen.customlibrary.util.ToastUtil;
import com.drarifen.customlibrary.widget.LimitEditView;
import com.pelnevex.musicassistant.AppContext;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.fragment.SerachAlbumFragment;
import com.pelnevex.musicassistant.fragment.SerachSingerFragment;
import com.pelnevex.musicassistant.fragment.SerachSongFragment;
import com.pelnevex.musicassistant.fragment.SerachSongListFragment;

public class SerachPageActivity extends BaseActivity {

    private ImageView del;
    private TextView cancle;
    private LimitEditView search;

    private ViewPager vp;
    private XTabLayout tab;

    private String[] titles = null;
    /**
     * Array order sets the tab index (0 song, 1 songlist, 2 singer, 3 album); titles and the casts
     * in getData depend on this same order.
     */
    private Fragment[] fragments = {new SerachSongFragment(), new SerachSongListFragment(), new SerachSingerFragment(), new SerachAlbumFragment()};
    //各标签页是否已按当前搜索内容加载过数据
    private boolean[] load = {true, false, false, false};

    private TextView search_tv;
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Static, so the value is shared across instances and outlives the activity; onCreate
     * overwrites it from the intent.
     */
    public static String input="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutId(R.layout.activity_serach_page);

        // Only tab 0 starts marked as loaded, so getData never calls its onLoad until a search is
        // submitted; tabs 1 to 3 load on first selection.
        load = new boolean[]{true, false, false, false};

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon shows only while the box holds text.
                if (!search.getText().toString().equals("")) {
                    del.setVisibility(View.VISIBLE);
                } else {
                    del.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled; returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty query shows a toast and consumes the action without saving history
                    // or loading.
                    if (search.getText().toString().equals("")) {
                        ToastUtil.show("请输入搜索内容");
                        return true;
                    }

                    HistoryBean bean = new HistoryBean();
                    bean.setContent(search.getText().toString());
                    // The time is stored as a string of epoch milliseconds.
                    bean.setTime(System.currentTimeMillis()+"");
                    HistoryUtil.insert(AppContext.mContext, bean);

                    // input is set before the flags are reset and getData runs, so it already
                    // holds the new query when the current tab's onLoad is called.
                    input = search.getText().toString();

                    // Clearing all four flags makes each tab reload once for the new query: the
                    // current tab right away, the others when they are first selected.
                    load = new boolean[]{false, false, false, false};
                    getData();
                    return true;
                }

                return false;
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getStringExtra returns null when the extra is absent, which is replaced by an empty
        // string.
        input=getIntent().getStringExtra("input");
        if(input==null){
            input="";
        }
        search.setText(input);

        ((SerachSongFragment) fragments[0]).setTips(true);
        ((SerachSongListFragment) fragments[1]).setTips(true);
        ((SerachSingerFragment) fragments[2]).setTips(true);
        ((SerachAlbumFragment) fragments[3]).setTips(true);

        // Titles are built in the same order as fragments so that each tab label matches its page.
        titles = new String[]{getResources().getString(R.string.song), getResources().getString(R.string.songlist), getResources().getString(R.string.singer), getResources().getString(R.string.album)};

        for (int i = 0; i < titles.length; i++) {
            XTabLayout.Tab tabAt = tab.newTab();
            tabAt.setText(titles[i]);
            tab.addTab(tabAt);
        }
        fragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        vp.setAdapter(fragmentPagerAdapter);
        // The limit equals the fragment count, so all four pages stay alive while swiping; a tab
        // marked loaded keeps its results instead of being rebuilt empty.
        vp.setOffscreenPageLimit(fragments.length);
        tab.setupWithViewPager(vp);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every selection tries to load; getData returns early for tabs already loaded for
                // the current query.
                getData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void getData() {
        // For example, after a search on tab 1 the flags become {false, true, false, false};
        // selecting tab 0 calls its onLoad and sets its flag, and going back to tab 1 does
        // nothing.
        if (load[vp.getCurrentItem()]) return;

        switch (vp.getCurrentItem()) {
            case 0:
                ((SerachSongFragment) fragments[0]).onLoad();
                break;
            case 1:
                ((SerachSongListFragment) fragments[1]).onLoad();
                break;
            case 2:
                ((SerachSingerFragment) fragments[2]).onLoad();
                break;
            case 3:
                ((SerachAlbumFragment) fragments[3]).onLoad();
                break;
        }

        // The tab is marked after onLoad is called, so a later selection skips it until the next
        // search clears the flags.
        load[vp.getCurrentItem()] = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    @Override
    public void initData(String requestType, String data) {

    }
}
