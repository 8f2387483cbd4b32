/*
 * Search-history screen that lists saved queries newest first and opens SerachPageActivity with
 * the query in the "input" extra. A search starts when the user presses the keyboard search action
 * or taps a history row. Each launch stamps the entry with the current time in milliseconds, as a
 * string, through HistoryUtil. onResume clears the box and reloads the list, so the used entry
 * appears on top on return. The clear button deletes all stored history and empties the adapter;
 * the delete icon clears the box and shows only while the box holds text.
 */
package com.pelnevex.musicassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarifen.customlibrary.activity.BaseActivity;
import com.drarifen.customlibrary.db.dao.HistoryBean;
import com.drarifen.customlibrary.db.dao.HistoryUtil;
import com.drarifen.customlibrary.interfaces.OnAdapterClickListener;
import com.drarifen.customlibrary.util.LogUtil;
import com.drarifen.customlibrary.util.ToastUtil;
import com.drarifen.customlibrary.util.ViewUtil;
import com.drarifen.customlibrary.widget.LimitEditView;
import com.google.gson.Gson;
import com.pelnevex.musicassistant.AppContext;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.adapter.HistoryAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SerachHistoryActivity extends BaseActivity implements OnAdapterClickListener<HistoryBean> {

    private TextView cancle;
    private TextView clear;
    private RecyclerView rv;
    private HistoryAdapter historyAdapter;
    private ImageView del;
    private LimitEditView search;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutId(R.layout.activity_serach_history);

        historyAdapter = new HistoryAdapter();
        historyAdapter.setOnAdapterClickListener(this);
        ViewUtil.setRecycle(this, rv, historyAdapter);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryUtil.deleteAll(AppContext.mContext);
                historyAdapter.clear();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.setText("");
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!search.getText().toString().equals(""))
                    del.setVisibility(View.VISIBLE);
                else
                    del.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty query shows a prompt toast and returns true, so the action is
                    // consumed without a search. Actions other than search return false for
                    // default handling.
                    if (search.getText().toString().equals("")) {
                        ToastUtil.show("请输入搜索内容");
                        return true;
                    }
                    // A typed search is stored as a new history row stamped with the current time
                    // before the results page opens.
                    HistoryBean historyBean = new HistoryBean();
                    historyBean.setContent(search.getText().toString());
                    historyBean.setTime(System.currentTimeMillis() + "");
                    HistoryUtil.insert(AppContext.mContext, historyBean);
                    Intent intent = new Intent(SerachHistoryActivity.this, SerachPageActivity.class);
                    intent.putExtra("input", historyBean.getContent());

                    startActivitys(intent);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check guards the text reset; getData() then rebuilds the list from storage.
        if (search != null)
            search.setText("");
        getData();
    }

    @Override
    public void initData(String requestType, String data) {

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

    /**
     * Clears the adapter and refills it from HistoryUtil, sorted by time string, newest first. For
     * millisecond strings of the same length, string order matches numeric order. A null time is
     * read as "0" and sorts last. Sorting is skipped for fewer than two entries.
     */
    private void getData() {
        historyAdapter.clear();

        List<HistoryBean> historyBeans = HistoryUtil.queryAll(AppContext.mContext);
        LogUtil.log("history", new Gson().toJson(historyBeans));
        if (historyBeans != null && !historyBeans.isEmpty() && historyBeans.size() > 1) {
            Collections.sort(historyBeans, new Comparator<HistoryBean>() {
                @Override
                public int compare(HistoryBean o1, HistoryBean o2) {
                    return (o2.getTime() == null ? "0" : o2.getTime()).compareTo(o1.getTime() == null ? "0" : o1.getTime());
                }
            });
        }
        historyAdapter.addDataAll(historyBeans);
    }

    /**
     * Refreshes the tapped entry's time and updates it rather than inserting, then opens the
     * search with its content. The new time moves it to the top when getData() runs on return.
     */
    @Override
    public void setOnItemClick(HistoryBean historyBean, int postion) {
        historyBean.setTime(System.currentTimeMillis() + "");
        HistoryUtil.update(AppContext.mContext, historyBean);
        Intent intent = new Intent(this, SerachPageActivity.class);
        intent.putExtra("input", historyBean.getContent());
        startActivitys(intent);
    }
}
