/*
 * Builds the tab pager for one menu, picked by the id in the arguments, from a channel list kept
 * in shared preferences. At start-up it fetches the menu. If the server's version string differs
 * from the stored one, the server's list replaces the stored selected list and the unselected list
 * is deleted. The tabs are then built from the stored selected list. Tapping the add icon opens
 * the channel selection screen, and a ChannelEvent, delivered on the main thread, replaces the
 * tabs' channels while the fragment is registered, from onStart until onDestroy.
 */
package com.ralrelin.studyah.fragemnt;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.activity.ChannelEvent;
import com.ralrelin.studyah.activity.ChannelSelectAty;
import com.ralrelin.studyah.adapter.HomeTabAdapter;
import com.ralrelin.studyah.base.BaseFragment;
import com.ralrelin.studyah.entity.MenuChildEntity;
import com.ralrelin.studyah.net.Network;
import com.ralrelin.studyah.uitl.EventUtil;
import com.ralrelin.studyah.uitl.MySharedPreference;
import com.ralrelin.studyah.uitl.ToastUtil;
import com.flyco.tablayout.SlidingTabLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.tab_title)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.vp_pager)
    ViewPager mViewPager;
    @BindView(R.id.iv_menu_add)
    ImageView mAdd;
    /**
     * List shared with the tab adapter; event updates change it in place and then notify, so it
     * must not be reassigned.
     */
    private List<MenuChildEntity.DataBean.ListBean> mMenuList = new ArrayList<>();
    private HomeTabAdapter mTabAdapter;
    /**
     * Menu id from the arguments; it is sent with the menu request and suffixes every preference
     * key, so each menu keeps its own state.
     */
    private String mId;


    public static HomeFragment newInstance(String id) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_id", id);
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is undone only in onDestroy, so events are still delivered while the
        // fragment is stopped.
        EventUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.unregister(this);
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        mId = arguments.getString("key_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initProgressHUD(View view) {
        super.initProgressHUD(view);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The menu fetch starts once the views are set up, because initTab uses the bound pager
        // and tab layout.
        getMenu();
    }

    private void getMenu() {
        addDisposable(Network.getNewsApi()
                .getMenuChild("App.News.Class_list", mId)
                .compose(ioToMainTransformer())
                .subscribe(new Consumer<MenuChildEntity>() {
                    @Override
                    public void accept(MenuChildEntity menuChild) throws Exception {
                        if (menuChild == null) {
                            return;
                        }
                        String version = menuChild.getData().getVersion();
                        String menu_version = MySharedPreference.getInstance().getString("key_update" + mId, "");
                        // The stored selected list is overwritten only when the server version
                        // differs from the stored one.
                        if (!menu_version.equals(version)) {
                            updateMenu(menuChild, version);
                        }


                        // In the success path, tabs are always built from the stored list, not
                        // straight from the response, so a list stored earlier is used while the
                        // version is unchanged.
                        ArrayList<MenuChildEntity.DataBean.ListBean> channelSelected = MySharedPreference.getInstance().getDataList("key_channel_selected_list" + mId);
                        initTab(channelSelected);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a network error the tabs fall back to the last stored list. It is
                        // empty if nothing was ever stored.
                        ArrayList<MenuChildEntity.DataBean.ListBean> channelSelected = MySharedPreference.getInstance().getDataList("key_channel_selected_list" + mId);
                        if (channelSelected != null) {
                            initTab(channelSelected);
                        }
                        ToastUtil.showShort(R.string.intnet_error);
                        dismissProgress();
                    }
                })
        );
    }

    /**
     * Saves the version, stores the server list as the selected list and deletes the unselected
     * list, all under keys suffixed with mId.
     */
    private void updateMenu(MenuChildEntity menuChild, String version) {
        MySharedPreference.getInstance().put("key_update" + mId, version);
        MySharedPreference.getInstance().setDataList("key_channel_selected_list" + mId, menuChild.getData().getList());
        MySharedPreference.getInstance().deletePreference("key_channel_unselected_list" + mId);
    }

    /**
     * An empty list leaves any existing tabs as they are. Otherwise a new adapter is made on the
     * child fragment manager and attached to the pager and the tab strip, and the first tab is
     * selected. Up to 3 pages on each side of the current one stay loaded.
     */
    private void initTab(List<MenuChildEntity.DataBean.ListBean> channelSelected) {
        if (channelSelected.isEmpty()) {
            return;
        }
        // mMenuList is the list instance the tab adapter keeps; it is refilled, not appended to.
        mMenuList.clear();
        mMenuList.addAll(channelSelected);
        mTabAdapter = new HomeTabAdapter(getActivity(), getChildFragmentManager(), mMenuList);
        mViewPager.setAdapter(mTabAdapter);
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        mViewPager.setOffscreenPageLimit(3);
    }

    @OnClick(R.id.iv_menu_add)
    public void onViewClicked() {
        launchActivity(getActivity(), ChannelSelectAty.class, arguments);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChannelEvent event) {
        // A null channel list in the event is ignored.
        List<MenuChildEntity.DataBean.ListBean> channel = event.getChannel();
        if (channel == null) {
            return;
        }
        // With no tabs built yet (an empty or failed load), the chosen channels build them.
        if (mTabAdapter == null) {
            initTab(channel);
            return;
        }
        // With tabs already built, the shared list is refilled and both the tab strip and the
        // pager adapter are told to refresh, so the existing adapter is kept.
        mMenuList.clear();
        mMenuList.addAll(channel);
        mTabLayout.notifyDataSetChanged();
        mTabAdapter.notifyDataSetChanged();
    }

}
