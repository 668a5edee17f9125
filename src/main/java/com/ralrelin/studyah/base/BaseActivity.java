/*
 * Base activity that runs a fixed start-up sequence for subclasses and offers shared helpers for
 * the progress HUD, toolbar setup, fragment switching, launching screens and RxJava threading.
 * onCreate asks isIntentValid and then loadArguments about the launch extras. Only if both agree
 * does it set the layout, bind views, create the HUD and call initViews and initData; otherwise
 * the screen finishes without a layout. Subscriptions passed to addDisposable are cleared in
 * onDestroy, and switchFragment remembers the fragment it last showed so the next call can hide
 * it.
 */
package com.ralrelin.studyah.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ralrelin.studyah.MyAppcation;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.bigkoo.svprogresshud.SVProgressHUD;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds every subscription registered through addDisposable so onDestroy can dispose them
     * together; clear() keeps the container usable afterwards.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Fragment most recently shown by switchFragment; it is the one hidden on the next switch, and
     * replaceFragment does not update it.
     */
    private Fragment mFragment;
    private SVProgressHUD mSVProgressHUD;
    /**
     * Time in milliseconds of the last prompting call to exitByDoubleClick; starting at 0 makes
     * the first call always show the prompt.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isIntentValid is asked first and short-circuits, so loadArguments never sees a rejected
        // intent; both get the same extras bundle, which is null for an intent without extras.
        if (isIntentValid(getIntent().getExtras()) && loadArguments(getIntent().getExtras())) {
            // The layout must be set before ButterKnife.bind, which looks up the bound views in
            // it; subclasses that override setContentView run their own setup here, before views
            // are bound.
            setContentView(getLayoutId());
            ButterKnife.bind(this);
            // The HUD is created before initViews and initData so the show methods work inside
            // them; before this point the null-checking show methods do nothing.
            initProgressHUD();
            initViews();
            initData();
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!compositeDisposable.isDisposed()) {
            // Disposes all subscriptions still running so their callbacks no longer reach this
            // destroyed activity.
            compositeDisposable.clear();
        }
    }

    protected abstract int getLayoutId();

    /**
     * Reads the launch extras before any layout is set; false finishes the screen. The bundle is
     * null when the intent has no extras.
     */
    protected boolean loadArguments(Bundle arguments) {
        return true;
    }

    protected void initViews() {

    }

    protected void initData() {

    }

    //open local file
    protected void openFile(String filePath) {
        // Keeps the dot and lowercases with Locale.US, so "Report.PDF" gives ".pdf" on any device
        // locale. A name with no dot gives "", and substring(1) below then throws into the catch.
        int dot = filePath.lastIndexOf('.');
        String suffix = dot < 0 ? "" : filePath.substring(dot).toLowerCase(Locale.US);
        Intent result = new Intent();
        try {
            // MimeTypeMap takes the extension without its dot, hence substring(1); an unknown
            // extension yields a null type, and the intent is still sent with it.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.substring(1));
            result.setAction(Intent.ACTION_VIEW);
            result.setDataAndType(Uri.fromFile(new File(filePath)), type);
            // When no installed app handles the intent, startActivity throws
            // ActivityNotFoundException, which lands in the catch and shows a toast naming the
            // suffix.
            startActivity(result);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort("无法打开后缀名为" + suffix + "的文件！");
        }
    }


    protected void exitByDoubleClick() {

        // Two calls less than 2000 ms apart finish the activity: a call at 10000 ms shows the
        // prompt and records 10000, a call at 11500 ms (1500 apart) finishes, while one at 12500
        // ms (2500 apart) shows the prompt again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(BaseActivity.this, "点击两次退出" , Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }


    /**
     * Does nothing before initProgressHUD has run; showProgress and showError below behave the
     * same way.
     */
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

    /**
     * Needs initProgressHUD to have run; the HUD is dismissed only when it is currently showing,
     * so an extra call is harmless.
     */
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

    /**
     * Hides the action bar's own title and places a centred view instead: the title text when it
     * is non-empty, otherwise a logo, with any logoId of 0 or less replaced by the default title
     * image. A null toolbar leaves the activity untouched.
     */
    protected void initToolbar(Toolbar toolbar, String title, @DrawableRes int logoId, boolean backButton) {
        if (toolbar == null) {
            return;
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (!TextUtils.isEmpty(title)) {
            addMiddleTitle(MyAppcation.getAppContext(), title, toolbar);
        } else {
            logoId = logoId <= 0 ? R.mipmap.ic_main_title : logoId;
            addMiddleImage(MyAppcation.getAppContext(), logoId, toolbar);
        }
        if (backButton) {
            // The action bar's up arrow stays off; the back icon is set on the toolbar itself and
            // handled by the listener below.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbar.setNavigationIcon(R.mipmap.ic_back);
        }
        // The listener is set whether or not backButton is true, so any navigation icon on this
        // toolbar finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Apply with compose so upstream work subscribes on the io scheduler and results arrive on the
     * main thread, where views may be touched.
     */
    protected <T> ObservableTransformer<T, T> ioToMainTransformer() {

        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };

    }

    /**
     * The text is drawn at 20 sp; a title equal to the literal compared below gets the accent
     * colour, and every other title is white.
     */
    private void addMiddleTitle(Context context, CharSequence title, Toolbar toolbar) {

        TextView textView = new TextView(context);

        if (title.equals("详情")) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        textView.setText(title);
        textView.setTextSize(20);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        toolbar.addView(textView, lp);
    }

    private void addMiddleImage(Context context, @DrawableRes int logoId, Toolbar toolbar) {
        ImageView logoImageView = new ImageView(context);
        logoImageView.setImageResource(logoId);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        toolbar.addView(logoImageView, lp);
    }

    protected void initProgressHUD() {
        mSVProgressHUD = new SVProgressHUD(this);
    }

    /**
     * Keeps fragments added and only hides or shows them, so a fragment switched away from keeps
     * its views and state. A target not yet added is added to containerViewId, and a null target
     * does nothing. commit() throws IllegalStateException if called after the activity has saved
     * its state.
     */
    protected void switchFragment(@IdRes int containerViewId, Fragment targetFragment) {
        if (targetFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (targetFragment.isAdded()) {
                if (mFragment != null) {
                    fragmentTransaction.hide(mFragment).show(targetFragment);
                } else {
                    fragmentTransaction.show(targetFragment);
                }
            } else {
                if (mFragment != null) {
                    fragmentTransaction.hide(mFragment).add(containerViewId, targetFragment);
                } else {
                    fragmentTransaction.add(containerViewId, targetFragment);
                }
            }
            // Recorded before the commit so the next call hides this fragment even though the
            // transaction itself runs later.
            mFragment = targetFragment;
            fragmentTransaction.commit();
        }
    }

    protected void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }


    /**
     * Removes every fragment in the container and adds the target; unlike switchFragment it leaves
     * mFragment unchanged.
     */
    protected void replaceFragment(@IdRes int containerViewId, Fragment targetFragment) {
        if (targetFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(containerViewId, targetFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Only setClass uses context; the screen is always started through this activity's own
     * startActivity, and extras are copied only when options is non-null.
     */
    protected void launchActivity(Context context, Class<?> cls, Bundle options) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        if (options != null) {
            intent.putExtras(options);
        }
        startActivity(intent);
    }

    /**
     * The default accepts every launch; an override returning false finishes the activity before
     * loadArguments runs or any layout is set.
     */
    protected boolean isIntentValid(Bundle options) {
        return true;
    }

    protected <V extends Serializable> void launchActivityWithExtra(Class<?> cls, String param, V value){
        launchActivityWithExtra(this, cls, param, value);
    }

    /**
     * Starts the screen through the given context with one Serializable extra under param; the
     * shorter overload passes this activity.
     */
    protected <V extends Serializable> void launchActivityWithExtra(Context context, Class<?> cls, String param, V value){
        Intent intent = new Intent(context , cls);
        intent.putExtra(param ,value);
        context.startActivity(intent);
    }
}
