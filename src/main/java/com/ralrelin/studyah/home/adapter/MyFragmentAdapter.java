/*
 * Supplies one page fragment per channel to a ViewPager, with the channel name as the page title.
 * The list constructor builds every fragment up front in channel order, so page, channel and
 * fragment indexes match. getItem then returns the prebuilt fragment rather than creating one.
 */
package com.ralrelin.studyah.home.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralrelin.studyah.bean.ChannelItem;
import com.ralrelin.studyah.home.ChannelHeadNewsFragment;
import com.ralrelin.studyah.home.ChannelNewsFragment;
import com.ralrelin.studyah.home.CityFragment;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments=new ArrayList<Fragment>();
	private Context context;
	private List<ChannelItem> list;
	
	public MyFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public MyFragmentAdapter(List<ChannelItem> list,FragmentManager fm){
		super(fm);
		this.list=list;
		Fragment fragment=null;
		for(ChannelItem item:list){
			// Column menu 1 gives a city page; otherwise column_custom 0 gives a plain channel
			// news page and any other value gives a head-news page.
			if (item.getColumn_menu() == 1) {
				fragment= CityFragment.newInstance(item.getChannel_id());
				fragments.add(fragment);   
			} else {
 			     if(item.getColumn_custom()==0){
 			    	fragment= ChannelNewsFragment.newInstance(item.getChannel_id());
 			    	fragments.add(fragment);
 			     } else {
 			         fragment=ChannelHeadNewsFragment.newInstance(item.getChannel_id());
 			         fragments.add(fragment);
 			     }
			}
		}
	}
	
	@Override
	public Parcelable saveState() {
		// Returning null means the adapter saves no page state, so nothing is restored when it is
		// recreated.
		return null;
	}
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// Counts channels; this equals fragments.size() because the constructor adds exactly one
		// fragment per channel.
		return list.size();
	}
	
    public CharSequence getPageTitle(int position){
    	return list.get(position).getName();
    }



}
