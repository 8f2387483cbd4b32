/*
 * Abstract fragment that inflates the layout id a subclass supplies and passes the fragment and
 * its root view to ViewBindUtil. Once the host activity exists, it prepares a hidden progress
 * dialog and an IPresenter built on itself, then calls onBegin and, only while isVisible is true,
 * onLoad.
 */
package com.drarifen.customlibrary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarifen.customlibrary.activity.BaseActivity;
import com.drarifen.customlibrary.interfaces.IView;
import com.drarifen.customlibrary.persenter.IPresenter;
import com.drarifen.customlibrary.util.DialogUtil;
import com.drarifen.customlibrary.util.ViewBindUtil;
import com.drarifen.customlibrary.widget.CustomProgressDialog;

/**
 * 基本的碎片，方便初始化
 */
public abstract class BaseFragment extends Fragment implements IView {
    public int page=1;
    public boolean isVisible=true;
    public Activity activity;
    public CustomProgressDialog load;;
    public IPresenter iPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(setLayoutId(),container,false);

        ViewBindUtil.bindViews(this,v);
        return v;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity=getActivity();
        // The dialog is built and hidden at once, so later code can just show load; activity must
        // be assigned before this line.
        load= DialogUtil.showProgress(activity,load,"");
        load.dismiss();
        iPresenter=new IPresenter(this);
        onBegin();
        // A subclass that sets isVisible to false before this point skips this first onLoad call.
        if (isVisible){
            onLoad();
        }

    }
    /**
     * Relies on the activity field, which stays null until onActivityCreated has run.
     */
    public void startActivity(Class<?>c){
        BaseActivity.activityBefore =activity;
        Intent intent=new Intent(activity,c);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public abstract int setLayoutId();
    public abstract void onBegin();
    public abstract void onLoad();
}
