/*
 * Shows the home screen's search area as a plain text label instead of an editable field; tapping
 * the area opens SerachHistoryActivity. move slides the search area toward the top over 500 ms.
 */
package com.pelnevex.musicassistant.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarifen.customlibrary.fragment.BaseFragment;
import com.drarifen.customlibrary.util.DisplayUtil;
import com.drarifen.customlibrary.widget.LimitEditView;
import com.pelnevex.musicassistant.AppContext;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.activity.SerachHistoryActivity;

public class HomeFragment extends BaseFragment {

    private LimitEditView search;
    private LinearLayout serach_view;
    private TextView search_tv;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onBegin() {

        // With the edit field gone, the only action left here is the click below, which opens the
        // search history screen.
        search.setVisibility(View.GONE);
        search_tv.setVisibility(View.VISIBLE);
        serach_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SerachHistoryActivity.class);
            }
        });

    }

    /**
     * Translates from 0 to 50 dp minus the current y, so the view ends with its top 50 dp below
     * the parent's top; for example, y = 300 px at 3x density gives -300 + 150 = -150 px.
     */
    private void move(boolean is) {
        float y = serach_view.getY();

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(serach_view, "translationY", 0, -y + DisplayUtil.dp2px(AppContext.mContext, 50));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(anim1);
        animatorSet.setDuration(500);
        animatorSet.start();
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
