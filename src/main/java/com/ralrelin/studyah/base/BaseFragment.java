/*
 * Fragment base that inflates its layout once and returns the same root view each time the
 * fragment's view is recreated, binding ButterKnife and running initViews and initData only on
 * that first inflation. Arguments go to handleArguments in onCreate, before any view exists.
 * Subscriptions added through addDisposable and the view binding both last until onDestroy. It
 * also offers the same HUD, RxJava threading and launch helpers as the activity base.
 */
package com.ralrelin.studyah.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.svprogresshud.SVProgressHUD;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;

/**
 * Fragment基类
 */

public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    protected Bundle arguments;
    /**
     * Valid only between onAttach and onDetach; null after detach.
     */
    protected Context context;
    /**
     * Kept for the fragment's whole life, so a recreated view shows the same widgets and state.
     */
    protected View rootView;
    protected LayoutInflater layoutInflater;
    private SVProgressHUD mSVProgressHUD;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        handleArguments(arguments);
    }

    protected void showLoading() {
        if (mSVProgressHUD != null) {
            mSVProgressHUD.showWithStatus("加载中...");
        }
    }

    protected void showProgress(String message) {
        if (mSVProgressHUD != null) {
            mSVProgressHUD.showWithStatus(message);
        }
    }

    protected void showError(String error) {
        if (mSVProgressHUD != null) {
            mSVProgressHUD.showErrorWithStatus(error);
        }
    }

    protected void dismissProgress() {
        if (mSVProgressHUD.isShowing()) {
            mSVProgressHUD.dismiss();
        }
    }

    protected void showSuccess(String message) {
        mSVProgressHUD.showSuccessWithStatus(message);
    }

    protected void showErrorWithMask(String message) {
        mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root may still be attached to the previous container; a view can have only one
        // parent, so it is detached before being returned again.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            layoutInflater = inflater;
            rootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initProgressHUD(rootView);
            initViews();
            // savedInstanceState reaches initData only on the first inflation; later view
            // recreations skip setup entirely.
            initData(savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding waits for onDestroy rather than onDestroyView because the bound root view is
        // kept and reused between view recreations.
        if (unbinder != null) unbinder.unbind();
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }

        arguments = null;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }


    protected abstract int getLayoutId();

    protected void initViews() {

    }

    protected void initData(Bundle savedInstanceState) {

    }

    protected void handleArguments(Bundle arguments) {

    }

    protected <T> ObservableTransformer<T, T> ioToMainTransformer() {

        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };

    }

    protected void launchActivity(Context context, Class<?> cls, Bundle options) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        if (options != null) {
            intent.putExtras(options);
        }
        startActivity(intent);
    }

    protected <V extends Serializable> void launchActivityWithExtra(Class<?> cls, String param, V value){
        // getActivity() is null once the fragment is detached, so call this only while attached.
        launchActivityWithExtra(getActivity(), cls, param, value);
    }

    protected <V extends Serializable> void launchActivityWithExtra(Context context, Class<?> cls, String param, V value){
        Intent intent = new Intent(context , cls);
        intent.putExtra(param ,value);
        context.startActivity(intent);
    }

    protected void addDisposable(Disposable disposable){
        compositeDisposable.add(disposable);
    }

    protected View inflateView(@LayoutRes int resId){
        // Needs onCreateView to have stored layoutInflater first; with a null root, the inflated
        // layout's own layout parameters are dropped.
        return layoutInflater.inflate(resId , null);
    }

    protected void initProgressHUD(View rootView){
        // Uses the host activity, so it must run while the fragment is attached.
        mSVProgressHUD = new SVProgressHUD(getActivity());
    }

}
