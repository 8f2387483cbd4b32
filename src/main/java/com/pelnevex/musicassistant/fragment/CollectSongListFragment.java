/*
 * Lists locally stored playlists of one kind, chosen by type, and lets the user remove one.
 * onBegin builds the adapter, and both onResume and onLoad reload the list from CollectUtil.
 * Tapping an item whose playlist id is not "0" asks for confirmation, then deletes that record and
 * reloads. type must be set before the list is first loaded.
 */
package com.pelnevex.musicassistant.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.drarifen.customlibrary.db.dao.CollectBean;
import com.drarifen.customlibrary.db.dao.CollectUtil;
import com.drarifen.customlibrary.fragment.BaseFragment;
import com.drarifen.customlibrary.help.DragStartListener;
import com.drarifen.customlibrary.help.MoveAndSwipeHelpCallBack;
import com.drarifen.customlibrary.interfaces.OnAdapterClickListener;
import com.drarifen.customlibrary.interfaces.OnDialogClickListener;
import com.drarifen.customlibrary.util.DialogUtil;
import com.drarifen.customlibrary.util.LogUtil;
import com.drarifen.customlibrary.util.ViewUtil;
import com.drarifen.customlibrary.widget.BaseDialog;
import com.google.gson.Gson;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.adapter.CollectSongListAdapter;

import java.util.List;

//歌单收藏界面
public class CollectSongListFragment extends BaseFragment implements DragStartListener,OnAdapterClickListener<CollectBean> {

    private RecyclerView rv;
    private CollectSongListAdapter collectSongListAdapter;
    private BaseDialog dialog;
    private ItemTouchHelper itemTouchHelper;
    private MoveAndSwipeHelpCallBack moveAndSwipeHelpCallBack;
    /**
     * Passed straight to CollectUtil.query; it stays 0 when setType is never called.
     */
    private int type;//0-创建 1收藏

    @Override
    public int setLayoutId() {
        return R.layout.fragment_collectsonglist;
    }

    @Override
    public void onBegin() {

        // getList dereferences this adapter, so onBegin has to run before onResume or onLoad
        // triggers a reload.
        collectSongListAdapter = new CollectSongListAdapter();
        collectSongListAdapter.setOnAdapterClickListener(this);
        collectSongListAdapter.setCollect(true);

        ViewUtil.setRecycle(activity, rv, collectSongListAdapter);


    }

    @Override
    public void onResume() {
        super.onResume();

        getList();

    }


    @Override
    public void showErrorMsg(String msg) {

    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onLoad() {
        getList();


    }


    public void getList() {
        // Clearing first makes each reload a full replace, so a null or empty query result leaves
        // an empty list instead of stale rows.
        collectSongListAdapter.clear();
        List<CollectBean> list = CollectUtil.query(activity, type);
        if (list != null && !list.isEmpty())
            collectSongListAdapter.addDataAll(list);
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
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

    @Override
    public void setOnItemClick(final CollectBean collectBean, int position) {


        // Items with playlist id "0" get no dialog and cannot be removed here.
        if (collectBean.getPlaylist_id().equals("0")) {


        } else {
            // The returned dialog is stored back in the field, and the click handler dismisses
            // that stored instance.
            dialog = DialogUtil.showDialog(activity, dialog, R.layout.dialog_one, new OnDialogClickListener() {
                @Override
                public void onClick(int viewid, String text, int postion) {
                    dialog.dismiss();
                    LogUtil.log("delcollect", new Gson().toJson(collectBean));
                    CollectUtil.delete(activity, collectBean);
                    // Reloads from storage after the delete so the removed playlist disappears
                    // from the list.
                    getList();

                }
            }, "是否确定取消收藏该歌单？");

        }


    }


}
