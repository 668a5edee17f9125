/*
 * Hosts the news channel tabs: a ViewPager of per-channel fragments with a TabPageIndicator, plus
 * a popup grid for jumping to a channel. Channels are read from the local FinalDb table in
 * onCreate. The same list feeds MyFragmentAdapter, getIndex and the popup's ChannelAdapter, so a
 * channel's list position is also its page index. A channel id chosen from outside is turned into
 * a page through getIndex, either when the view is built or later through setViewPager.
 */
package com.ralrelin.studyah.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.ChannelItem;
import com.ralrelin.studyah.home.adapter.ChannelAdapter;
import com.ralrelin.studyah.home.adapter.MyFragmentAdapter;
import com.ralrelin.studyah.utils.MyDBHelper;
import com.ralrelin.studyah.utils.ScreenUtils;
import com.ralrelin.studyah.utils.ToastHelper;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class NewsMainFragment extends Fragment {

    private PopupWindow popupWindow;

    private ImageView imageView;

    private ViewPager viewPager;

    private TabPageIndicator indicator;

    private MyFragmentAdapter adapter;

    private List<ChannelItem> list = new ArrayList<ChannelItem>();

    /**
     * The channel id to open first. It comes from the "id" argument and maps to a page through
     * getIndex.
     */
    private int id = 0;

    public static NewsMainFragment newsMainFragment;

    public static NewsMainFragment getInstance(int id) {
        // Only one instance is kept in the static field. Later calls overwrite "id" in that
        // instance's existing argument bundle, and onCreate reads it only when the fragment is
        // created.
        if (newsMainFragment == null) {
            newsMainFragment = new NewsMainFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            newsMainFragment.setArguments(bundle);
        } else {
            Bundle bundle = newsMainFragment.getArguments();
            bundle.putInt("id", id);
        }
        return newsMainFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinalDb fd = MyDBHelper.createDB();
        list = fd.findAll(ChannelItem.class);
        if (getArguments() != null) {
            id = getArguments().getInt("id");
        }
    }

    public int getIndex(int id) {
        // Scans the whole list and returns the position of the last channel whose id matches, or 0
        // when none does. For example, id 7 stored at position 2 gives 2.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getChannel_id() == id) {
                index = i;
            }
        }
        return index;
    }

    public void setViewPager(int id) {
        if (id == 0) {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        }
        this.id = id;
        // The id is also stored in the field, so a view built after this call opens the same
        // channel in onViewCreated.
        int index = getIndex(id);
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through a themed context so the tab indicator in the layout takes the
        // StyledIndicators style.
        ContextThemeWrapper ctx = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
        LayoutInflater localInflater = inflater.cloneInContext(ctx);
        return localInflater.inflate(R.layout.layout_news_main, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = (ImageView) view.findViewById(R.id.news_home_img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.news_home_viewpager);
        indicator = (TabPageIndicator) view.findViewById(R.id.news_home_indicator);

        adapter = new MyFragmentAdapter(list, getFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        indicator.notifyDataSetChanged();
        // Opens the page for the id taken from the arguments, or page 0 when that id is not among
        // the loaded channels.
        int index = getIndex(id);
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 弹出频道选择窗口
     */
    private void showPop() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.channel, null);
        GridView gridview = (GridView) view.findViewById(R.id.channel_grid);
        ChannelAdapter adapter = new ChannelAdapter(getActivity(), list);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid uses the same list as the pager adapter, so a grid position is also the
                // page position.
                viewPager.setCurrentItem(position);
                popupWindow.dismiss();
            }
        });
        try {
            popupWindow = new PopupWindow(view);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // A background drawable is set together with outside-touchable so that a touch outside
            // the popup dismisses it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(android.R.animator.fade_in);

            int width = ScreenUtils.getScreenWidth(getActivity());
            // The popup fills the screen width and the height below the status bar, less another
            // 48 pixels. It is then dropped down from the activity's title bar.
            int height = ScreenUtils.getScreenHeight(getActivity()) - ScreenUtils.getStatusHeight(getActivity())
                    - 48;
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);

            popupWindow.showAsDropDown(getActivity().findViewById(R.id.include_main_title_bar));
        } catch (NullPointerException e) {
            ToastHelper.showToast("android版本过低显示不了");
        }
    }

}
