/*
 * Hosts the app's five bottom tabs in one content area, with a row of three search choices shown
 * only under the search tab. Both bars' change listeners lead into changeBar, which picks a
 * fragment from the two arrays and swaps it in only when it differs from mCurrent. initData must
 * find the search bar before it checks the home tab, because that first check already runs
 * changeBar. A bound service is asked to fetch the advert as soon as the connection is made, and
 * it is unbound in onDestroy.
 */
package com.ralrelin.studyah;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrelin.studyah.activity.ActvityHomeFragment;
import com.ralrelin.studyah.base.BaseActivity;
import com.ralrelin.studyah.home.HomeMainFragment;
import com.ralrelin.studyah.home.NewsMainFragment;
import com.ralrelin.studyah.home.NewsSearchFragment;
import com.ralrelin.studyah.home.NewsSearchFragment2;
import com.ralrelin.studyah.home.NewsSearchFragment3;
import com.ralrelin.studyah.listener.BottomBarChangeListener;
import com.ralrelin.studyah.user.UserCenterFragment;
import com.ralrelin.studyah.utils.Constants;

/**
 * 主界面：底部导航切换首页、新闻、活动、搜索、我的五个页面；搜索页再分搜索、百度、搜狗。
 * Binds MyServices on start so the next splash screen shows the latest advert.
 */
public class MainActivity extends BaseActivity implements BottomBarChangeListener {

    /**
     * Order matches mFragments, so a bar id's index here is its page position: search is 3 and
     * user center is 4.
     */
    private static final int[] BAR_IDS = {R.id.main_bar_home, R.id.main_bar_news, R.id.main_bar_activity,
            R.id.main_bar_search, R.id.main_bar_user};
    private static final int[] SEARCH_IDS = {R.id.main_search_local, R.id.main_search_baidu, R.id.main_search_sogou};
    private static final int SEARCH_POSITION = 3;
    private static final int USER_POSITION = 4;

    /**
     * Slot 3 stays null, and changeBar never reads it, because position 3 always picks from
     * mSearchFragments instead.
     */
    private Fragment[] mFragments;
    private Fragment[] mSearchFragments;
    /**
     * The fragment now shown. It is compared by reference, so choosing the same page again does
     * not switch anything.
     */
    private Fragment mCurrent;
    private RadioGroup mBottomBar;
    private RadioGroup mSearchBar;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((MyServices.MyBinder) service).downloadAD();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        TextView titleView = (TextView) findViewById(R.id.main_title_name_tv);
        titleView.setText(R.string.app_name);
        titleView.setVisibility(View.VISIBLE);
        findViewById(R.id.main_title_setting).setVisibility(View.GONE);
        findViewById(R.id.main_title_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the tab instead of switching directly keeps the bottom bar's highlight
                // in step, since the change goes through the same listener.
                mBottomBar.check(R.id.main_bar_search);
            }
        });

        mFragments = new Fragment[]{new HomeMainFragment(), NewsMainFragment.getInstance(0),
                new ActvityHomeFragment(), null, new UserCenterFragment()};
        mSearchFragments = new Fragment[]{NewsSearchFragment.newInstance(Constants.URL_NEWS_SEARCH),
                NewsSearchFragment2.newInstance(), NewsSearchFragment3.newInstance()};

        mSearchBar = (RadioGroup) findViewById(R.id.main_search_bar);
        mSearchBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any search choice re-enters changeBar at the search position, which reads the
                // newly checked button to pick the fragment.
                changeBar(SEARCH_POSITION);
            }
        });
        mBottomBar = (RadioGroup) findViewById(R.id.main_bottom_bar);
        mBottomBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeBar(indexOf(BAR_IDS, checkedId));
            }
        });
        // Fires the bottom bar listener, so home is the first page shown; mSearchBar must already
        // be assigned at this point.
        mBottomBar.check(R.id.main_bar_home);

        bindService(new Intent(this, MyServices.class), mConnection, BIND_AUTO_CREATE);
    }

    /**
     * RadioGroup.check reports the same change twice; the page is switched once.
     */
    @Override
    public void changeBar(int position) {
        mSearchBar.setVisibility(position == SEARCH_POSITION ? View.VISIBLE : View.GONE);
        // With no search button checked, getCheckedRadioButtonId gives -1, indexOf falls back to
        // 0, and the first search fragment is shown.
        Fragment target = position == SEARCH_POSITION
                ? mSearchFragments[indexOf(SEARCH_IDS, mSearchBar.getCheckedRadioButtonId())] : mFragments[position];
        if (target != mCurrent) {
            mCurrent = target;
            switchFragment(R.id.main_content, target);
        }
    }

    /**
     * 首页频道格子点击：切到新闻页并翻到该频道。
     */
    public void changeFragment(int channelId) {
        // Prepares the news page for the chosen channel first; checking the news tab then lets
        // changeBar show mFragments[1].
        NewsMainFragment.getInstance(channelId).setViewPager(channelId);
        mBottomBar.check(R.id.main_bar_news);
    }

    /**
     * The banner pager asks to keep its horizontal drags. The main window has no side-swipe
     * container of its own, so there is nothing to take them from.
     */
    public void setIgnoreView(View view) {
    }

    /**
     * 用户中心用 getActivity().startActivityForResult 启动页面，结果转给它处理。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the user center fragment, whatever its request code.
        mFragments[USER_POSITION].onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        exitByDoubleClick();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService call in initData and runs before the base class tears down.
        unbindService(mConnection);
        super.onDestroy();
    }

    /**
     * Returns the position of id in ids, or 0 when it is absent, so an unknown id maps to the
     * first entry instead of failing.
     */
    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return 0;
    }
}
