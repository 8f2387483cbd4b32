/*
 * Shows two tabs backed by a ViewPager, each one a CollectSongListFragment: the first loads type 0
 * playlists and the second type 1. An import row opens ImportSongListActivity, and every resume
 * jumps back to the first tab.
 */
package com.pelnevex.musicassistant.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.drarifen.customlibrary.adapter.BaseFragmentPagerAdapter;
import com.drarifen.customlibrary.fragment.BaseFragment;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.activity.ImportSongListActivity;

public class CollectionFragment extends BaseFragment {
    private XTabLayout tab;
    private ViewPager vp;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private LinearLayout imports;
    /**
     * Both pages are created together with this fragment; their types are assigned later in
     * onBegin, before the pager attaches them.
     */
    private Fragment[] fragments = {new CollectSongListFragment(),
            new CollectSongListFragment(),
    };
    private String[] titles = null;


    public CollectionFragment() {
        // Required empty public constructor
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    public void onBegin() {


        ((CollectSongListFragment) fragments[0]).setType(0);
        ((CollectSongListFragment) fragments[1]).setType(1);


        // The adapter receives both arrays, so titles[i] should describe fragments[i]: the first
        // title goes with type 0 and the second with type 1.
        titles = new String[]{getResources().getString(R.string.minesonglist), getResources().getString(R.string.collectsonglist)};

        for (int i = 0; i < titles.length; i++) {
            XTabLayout.Tab tab1 = tab.newTab();
            tab1.setText(titles[i]);
            tab.addTab(tab1);
        }
        fragmentPagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        vp.setAdapter(fragmentPagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them.
        vp.setOffscreenPageLimit(2);
        tab.setupWithViewPager(vp);

        imports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(activity, ImportSongListActivity.class));


            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen always shows the first tab.
        vp.setCurrentItem(0);
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void showErrorMsg(String msg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initData(String url, String data) {

    }

}
