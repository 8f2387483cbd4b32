/*
 * Drives the playlist home screen: a banner carousel on top and a paged list of recommended
 * playlists below, refreshed by pulling. onLoad fires two requests, one for the banner and one for
 * the current page of recommendations, and initData tells the replies apart by URL. The inherited
 * page counter is shared by getRecommend, the reply handling in initData and the two refresh
 * callbacks. The order is: set page, request, then let the reply clear or append and advance page.
 */
package com.pelnevex.musicassistant.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarifen.customlibrary.entity.BaseBean;
import com.drarifen.customlibrary.entity.CarouselBean;
import com.drarifen.customlibrary.fragment.BaseFragment;
import com.drarifen.customlibrary.other.banner.CycleViewPager;
import com.drarifen.customlibrary.util.DialogUtil;
import com.drarifen.customlibrary.util.DisplayUtil;
import com.drarifen.customlibrary.util.OkHttpUtil;
import com.drarifen.customlibrary.util.VertifyUtil;
import com.drarifen.customlibrary.util.ViewUtil;
import com.drarifen.customlibrary.widget.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.activity.SongListDatailesActivity;
import com.pelnevex.musicassistant.adapter.SongListAdapter;
import com.pelnevex.musicassistant.entity.BannerBean;
import com.pelnevex.musicassistant.entity.SongListBean;
import com.pelnevex.musicassistant.model.BodyUtil;
import com.pelnevex.musicassistant.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class SongListFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
    private RecyclerView rv;
    private PullToRefreshView pull;
    private View b_rl;
    private CycleViewPager cycleViewPager;
    private SongListAdapter adapter;
    @Override
    public void onBegin() {
        // Keeps the list from taking focus when the screen opens.
        rv.setFocusable(false);
        // The banner area is sized from 49 percent of the screen width. On a 1080-pixel-wide
        // screen, 1080*49/100 gives about 529 pixels.
        ViewUtil.setViewWidthAndHeight(b_rl,1,0,Math.round(DisplayUtil.widthPixels*49/100));
        // The banner is a child fragment declared in the layout under R.id.banner, so it is found
        // through the child fragment manager.
        cycleViewPager= (CycleViewPager) getChildFragmentManager().findFragmentById(R.id.banner);
        ViewUtil.setCycleView(cycleViewPager);
        adapter=new SongListAdapter();
        ViewUtil.setRecycleTwo(activity,rv,adapter);
        // This fragment answers both pull directions: a footer pull loads the next page, and a
        // header pull restarts from page 1.
        pull.setOnFooterRefreshListener(this);
        pull.setOnHeaderRefreshListener(this);
    }

    @Override
    public void onLoad() {
        iPresenter.loadData(UrlUtil.songlist_banner,false,null);
        getRecommend();
    }

    /**
     * 获取推荐歌单接口
     */
    private void getRecommend(){
        // Requests whatever page currently holds. page only moves forward when initData receives a
        // non-empty reply.
        RequestBody body= BodyUtil.songlistRecommens(page);
        iPresenter.loadData(UrlUtil.songlist_recommend,false,body);
    }
    @Override
    public void showLoading() {
        // Skipped once the activity is gone, since a dialog cannot be shown on a destroyed
        // activity.
        if(activity!=null&&!activity.isDestroyed())
        load= DialogUtil.showProgress(activity,load,"");
    }

    @Override
    public void hideLoading() {
        // Uses the same guard as showLoading, so the dialog is left alone once the activity is
        // destroyed.
        if(activity!=null&&!activity.isDestroyed())
        load.dismiss();
    }

    @Override
    public void initData(final String httpUrl, final String data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the banner URL is matched here, and every other reply is treated as a
                // recommendation page.
                if (httpUrl.equals(UrlUtil.songlist_banner)) {
                    List<CarouselBean> carouselBeen = new ArrayList<>();
                    // Starts as an empty bean rather than null, so a failed parse leaves an empty
                    // bean for the check below.
                    BaseBean<List<BannerBean>> bannerBean = new BaseBean<List<BannerBean>>();
                    try {
                        bannerBean = new Gson().fromJson(data, new TypeToken<BaseBean<List<BannerBean>>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (OkHttpUtil.vertify(bannerBean)&&!VertifyUtil.isEmpty(bannerBean.getContent())) {
                        for (int i = 0; i < bannerBean.getContent().size(); i++) {
                            carouselBeen.add(new CarouselBean(bannerBean.getContent().get(i).getImg_url()));
                        }
                        final BaseBean<List<BannerBean>> list = bannerBean;
                        ViewUtil.addCycleView(activity, cycleViewPager, carouselBeen, new CycleViewPager.ImageCycleViewListener() {
                            @Override
                            public void onImageClick(CarouselBean carouselBean, int i, View view) {
                                // The carousel reports positions one higher than the content
                                // index, so a click reported as 1 opens content item 0.
                                i = i - 1;
                                SongListBean bean = new SongListBean();
                                // Builds a playlist bean from the banner entry and marks it as
                                // type 1 and recommended. Both id and songlist_id are set to the
                                // banner id, the song count is turned into a string, and the bean
                                // is passed to the detail screen as the "bean" extra.
                                bean.setType(1);
                                bean.setRecomment(true);
                                bean.setSonglist_id(list.getContent().get(i).getId());
                                bean.setId(list.getContent().get(i).getId());
                                bean.setSong_count(list.getContent().get(i).getSong_count() + "");
                                bean.setIntroduction(list.getContent().get(i).getIntroduction());
                                bean.setName(list.getContent().get(i).getName());
                                bean.setImg_url(list.getContent().get(i).getImg_url());
                                startActivity(new Intent(activity, SongListDatailesActivity.class).putExtra("bean", bean));
                            }
                        });
                    }
                } else {
                    BaseBean<List<SongListBean>> bean = null;
                    try {
                        bean = new Gson().fromJson(data, new TypeToken<BaseBean<List<SongListBean>>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (OkHttpUtil.vertify(bean)) {
                        // A reply for page 1 replaces the list, and later pages append to it.
                        if (page == 1) {
                            adapter.clear();
                        }
                        if(!VertifyUtil.isEmpty(bean.getContent())) {
                            adapter.addDataAll(bean.getContent());
                            // page advances only on a non-empty reply: after pages 1 and 2 have
                            // loaded, page is 3. An empty page leaves it unchanged, so the next
                            // footer pull asks for that same page again.
                            page++;
                        }
                    }
                    // Both indicators stop on every recommendation reply, successful or not, so
                    // whichever pull started the load is released. Banner replies do not touch
                    // them.
                    pull.onHeaderRefreshComplete();
                    pull.onFooterRefreshComplete();
                }
            }
        });
    }

    @Override
    public void showErrorMsg(String errorMsg) {

    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_songlist;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        getRecommend();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to 1 makes the next reply clear the adapter before refilling it.
        page=1;
        getRecommend();
    }
}
