/*
 * Hosts a single search result fragment, chosen by the "type" intent extra. It uses the same index
 * order as the tabbed search page: 0 songs, 1 playlists, 2 singers, 3 albums. The presenter
 * callbacks are left empty.
 */
package com.pelnevex.musicassistant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drarifen.customlibrary.activity.BaseActivity;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.fragment.SerachAlbumFragment;
import com.pelnevex.musicassistant.fragment.SerachSingerFragment;
import com.pelnevex.musicassistant.fragment.SerachSongFragment;
import com.pelnevex.musicassistant.fragment.SerachSongListFragment;

public class SerachPageMoreActivity extends BaseActivity {

    private int serach_type = 0;
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutId(R.layout.activity_serach_page_more);

        // An absent extra defaults to 0, the song fragment.
        serach_type = getIntent().getIntExtra("type", 0);
        switch (serach_type) {
            case 0:
                fragment = new SerachSongFragment();
                break;
            case 1:
                fragment = new SerachSongListFragment();
                break;
            case 2:
                fragment = new SerachSingerFragment();
                break;
            case 3:
                fragment = new SerachAlbumFragment();
                break;
        }

        // The chosen fragment is added once to the R.id.fragment container in onCreate.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();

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
