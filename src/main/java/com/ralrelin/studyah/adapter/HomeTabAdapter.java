/*
 * Builds one view pager tab page per channel and chooses the fragment type from the channel's app
 * id. The tab count is capped at 100, and channel names serve as tab titles. Each page fragment is
 * created from its channel's id.
 */
package com.ralrelin.studyah.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ralrelin.studyah.entity.MenuChildEntity;
import com.ralrelin.studyah.fragemnt.ChannelFragment;
import com.ralrelin.studyah.fragemnt.PlatformListFragment;
import com.ralrelin.studyah.fragemnt.SectionFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeTabAdapter extends FragmentStatePagerAdapter {

    private List<String> title = new ArrayList<>();// Tab名称列表
    private List<MenuChildEntity.DataBean.ListBean> channelList;
    private Context context;
    /**
     * Upper bound on the number of tabs; channels past this index get no page.
     */
    private static int DEFAULT_SIZE = 100;

    public HomeTabAdapter(Context context, FragmentManager fm, List<MenuChildEntity.DataBean.ListBean> channelList) {

        super(fm);
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public Fragment getItem(int i) {
        int platform = channelList.get(i).getAppId();
        String channelId = channelList.get(i).getId();

        Fragment fragment;

        // App id 1 gives a SectionFragment, app id 3 gives a PlatformListFragment, and any other
        // id gives a ChannelFragment.
        if (platform == 1) {
            fragment = SectionFragment.newInstance(channelId);
        } else if (platform == 3) {
            fragment = PlatformListFragment.newInstance(channelId);
        } else {
            // Only the ChannelFragment branch replaces an empty channel id, and it uses "1".
            if (TextUtils.isEmpty(channelId))
                channelId = "1";
            fragment = ChannelFragment.newInstance(channelId);
        }

        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Example: 150 channels show 100 tabs, while 20 channels show 20.
        if (channelList.size() >= DEFAULT_SIZE) {
            return DEFAULT_SIZE;
        } else
            return channelList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Positions below getCount map to themselves, so this normally reads the same channel that
        // getItem uses.
        int realPosition = position % getCount();

        String name = channelList.get(realPosition).getName();
        if (TextUtils.isEmpty(name)) {
            // A missing name gives an empty tab label rather than null.
            return "";
        }

        return name;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged,
        // so a changed channel list takes effect.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

}
