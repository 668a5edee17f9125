/*
 * Builds the home page from two parts: a banner pager that pages itself, with dot indicators, and
 * a grid of channels that switch the main activity to the tapped channel. Each view creation and
 * each pull-to-refresh fetches the home endpoint. A successful response is shown and cached under
 * "home", and a failed request falls back to that cached copy. updateView decodes the channel and
 * banner arrays, replaces the stored ChannelItem rows with freshly colored ones, shows or hides
 * the banner area, and rebuilds the indicators and the grid adapter. The hosting activity must be
 * a MainActivity, since the pager is registered with it and channel taps call it.
 */
package com.ralrelin.studyah.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ralrelin.studyah.MainActivity;
import com.ralrelin.studyah.MyAppcation;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.ChannelItem;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.home.adapter.GridAdapter;
import com.ralrelin.studyah.home.adapter.MyPagerAdapter;
import com.ralrelin.studyah.utils.HttpRequest;
import com.ralrelin.studyah.utils.MyDBHelper;
import com.ralrelin.studyah.utils.ToastHelper;
import com.ralrelin.studyah.utils.Util;
import com.ralrelin.studyah.view.MyGridView;
import com.ralrelin.studyah.view.MySwip;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeMainFragment extends Fragment implements ViewPager.OnPageChangeListener{
    private ViewPager viewPager;
    /**
     * Banner items; updateView reassigns this list, and the auto-scroll task reads its size to
     * find where to wrap.
     */
    private List<NewsItem> list = new ArrayList<>();
    private List<ChannelItem> channelList = new ArrayList<>();
    private MyPagerAdapter myPagerAdapter;
    private RelativeLayout layout;
    private MyGridView gridView;
    private MySwip mySwip;
    private LinearLayout point_layout;
    /**
     * Created by initIndicator only when there are two or more banners; while it is null,
     * onPageSelected updates nothing.
     */
    private ImageView[] mPagerIndicatorImageViews;
    private ScrollView scrollView;
    /**
     * One timer per fragment: setAutoScroll replaces it and onDestroyView cancels it.
     */
    private Timer timer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_home_main,null);
    }

    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initview(view);
        requestPage();
    }

    private void initview(View view){
        viewPager = (ViewPager) view.findViewById(R.id.home_main_viewpage);
        layout = (RelativeLayout) view.findViewById(R.id.home_main_layout);
        gridView = (MyGridView) view.findViewById(R.id.home_main_grid);
        mySwip = (MySwip) view.findViewById(R.id.home_main_swip);
        point_layout = (LinearLayout) view.findViewById(R.id.home_main_point);
        scrollView = (ScrollView) view.findViewById(R.id.home_main_scrollview);
        mySwip.setScrollView(scrollView);
        // The banner height keeps a 480:200 width-to-height ratio against the screen width,
        // rounded up; a 1080 px wide screen gives ceil(1080 / 480 × 200) = 450 px.
        int height = (int) Math.ceil(getResources().getDisplayMetrics().widthPixels / 480f * 200f);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height=height;
        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(params);
        viewPager.setOnPageChangeListener(this);
        // The adapter starts on the empty list; updateView later passes the decoded banners in
        // through setData.
        myPagerAdapter = new MyPagerAdapter(list,getActivity());
        viewPager.setAdapter(myPagerAdapter);
        final MainActivity mainActivity = (MainActivity) getActivity();
        // The pager is handed to the activity as a view to ignore, which is why the host is cast
        // to MainActivity.
        mainActivity.setIgnoreView(viewPager);
        mySwip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPage();
                // The spinner stops right away, not when the response arrives.
                mySwip.setRefreshing(false);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes channelList, which matches the grid because each update
                // builds a new GridAdapter from that same list.
                ChannelItem item = channelList.get(position);
                mainActivity.changeFragment(item.getChannel_id());
            }
        });
        setAutoScroll();
    }
    /**
     * The Timer fires on a background thread. The Handler, created here on the main thread, moves
     * each page change back onto it. Paging starts after 3 s, repeats every 3 s and wraps from the
     * last banner to the first. An earlier timer is cancelled so repeated calls never stack, and
     * onDestroyView cancels the last one.
     */
    public void setAutoScroll(){
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                if (viewPager.getCurrentItem() == list.size() - 1) {
                    viewPager.setCurrentItem(0,true);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1,true);
                }
            }
        };
        if (timer!=null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 3000, 3000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onViewCreated starts a new timer.
        timer.cancel();
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the dot at the selected index and dims every other dot.
        if (mPagerIndicatorImageViews != null) {
            for (int i = 0; i < mPagerIndicatorImageViews.length; i++) {
                if (i == position) {
                    mPagerIndicatorImageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    mPagerIndicatorImageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    public  String randomColor(){
        int colorValue =  new Random().nextInt(16677216) + 100000;
        // hex string of the negated random value
        String hex = Integer.toHexString(-colorValue);
        return "#"+hex;
    }
    public void requestPage(){
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setOnHttpRequestListener(new HttpRequest.OnHttpRequestListener() {
            @Override
            public void onFailure(String url, int errorNo, String errorMsg) {
                // The toast shows first. When both the network and the cache fail, nothing on
                // screen changes.
                ToastHelper.showToast(R.string.failed_toast);
                // On failure the last cached "home" response, if there is one, is shown instead.
                String cache = Util.readCacheFile(MyAppcation.getAppContext(),"home");
                if (cache != null) {
                    updateView(cache);
                }
            }

            @Override
            public void onSuccess(String url, String result) {
                // The response is shown before it is cached, and the caching runs on its own
                // thread.
                updateView(result);
                cacheNews("home",result);
            }
        });
        httpRequest.get("http://m.newsportal.example/v1/home/index.html");
    }
    public void cacheNews(final String filename, final String cacheContent){
        // The file is written on a fresh thread so disk I/O stays off the main thread; each call
        // starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Util.writeCacheFile(MyAppcation.getAppContext(), filename, cacheContent);
            }
        }).start();
    }
    public void updateView(String result){
        try {
            // A JSONException leaves the views and the stored rows as they were.
            JSONObject jsonObject = new JSONObject(result);
            // A page already left (no activity) builds no views.
            if (jsonObject!=null&&jsonObject.optInt("code")==0&&getActivity()!=null){
                channelList = Util.decodeJSONARRAY(jsonObject.optString("columnList"), ChannelItem.class);
                list = Util.decodeJSONARRAY(jsonObject.optString("newsBanner"), NewsItem.class);
                // All stored ChannelItem rows are deleted and the new channels are saved one by
                // one in list order, so the database holds the latest channels with their assigned
                // colors.
                FinalDb finalDb = MyDBHelper.createDB();
                finalDb.deleteAll(ChannelItem.class);
                for (int i =0;i<channelList.size();i++){
                    ChannelItem item =channelList.get(i);
                    // Indexes with i % 4 equal to 1 or 2 get white. The rest take a tint chosen by
                    // i % 10 for remainders 0, 3, 4, 7, 8 and 9, and any other index keeps its
                    // decoded color. Example: i = 5 gives 5 % 4 = 1, so it is white. i = 3 gives 3
                    // % 4 = 3 and 3 % 10 = 3, so it takes the second tint. i = 12 gives 12 % 4 = 0
                    // and 12 % 10 = 2, which matches no branch, so its color is unchanged.
                    if (i % 4 == 1)
                    {
                        item.setColor("#FFFFFF");
                    }
                    else if (i % 4 == 2)
                    {
                        item.setColor("#FFFFFF");
                    }
                    else
                    {
                        if(i%10==0)
                            item.setColor("#F4B4BB");
                        else if(i%10==3)
                            item.setColor("#F7CCB5");
                        else if(i%10==4)
                            item.setColor("#AADAEB");
                        else if(i%10==7)
                            item.setColor("#C8B5D4");
                        else if(i%10==8)
                            item.setColor("#AADAEB");
                        else if(i%10==9)
                            item.setColor("#F7CCB5");
                    }
                    finalDb.save(item);
                }
                // A null or empty banner list hides the whole banner area.
                if (list==null||list.size()==0){
                    layout.setVisibility(View.GONE);
                }else{
                    layout.setVisibility(View.VISIBLE);
                }
                if (myPagerAdapter!=null) {
                    myPagerAdapter.setData(list);
                    // The dots are rebuilt from the new banner count right after the pager gets
                    // its data.
                    initIndicator(point_layout, getActivity(), list.size());
                }

               // A new GridAdapter is set on every update rather than refreshing the old one.
               gridView.setAdapter(new GridAdapter(getActivity(),channelList));



            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * 初始化POINT
     */
    private void initIndicator(LinearLayout group, Context context, int count) {
        // Zero or one banner needs no dots, so the row is hidden.
        if (count<=1){
            point_layout.setVisibility(View.GONE);
        }else{
            point_layout.setVisibility(View.VISIBLE);
            // Old dots are removed before count new ones are added, so repeated updates do not
            // pile up dots.
            point_layout.removeAllViews();
            mPagerIndicatorImageViews = new ImageView[count];
            for (int i = 0; i < mPagerIndicatorImageViews.length; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                mPagerIndicatorImageViews[i] = imageView;
                // The first dot starts focused, matching the pager's starting page.
                if (i == 0) {
                    mPagerIndicatorImageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    mPagerIndicatorImageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
                // The dot is added with these wrap-content parameters and 5 px margins on each
                // side.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                group.addView(imageView, layoutParams);
            }
        }

    }
}
