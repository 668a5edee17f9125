/*
 * Binds ShareBean entries to item_share rows, each showing an icon resource and a label. A
 * ViewHolder stored in each view's tag means the two child lookups run only once per inflated
 * view.
 */
package com.ralrelin.studyah.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.bean.ShareBean;

import java.util.List;

/**
 * 分享平台：图标和名称
 */
public class ShareAdapter extends BaseAdapter {

    private List<ShareBean> list;
    private Context mContext;

    /**
     * The list comes first and the context second, the opposite order to the grid adapters.
     */
    public ShareAdapter(List<ShareBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ShareBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use, inflate the row, find both children once and keep them in the tag. Later
        // uses read them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
            holder.text = (TextView) convertView.findViewById(R.id.tv_share_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareBean bean = getItem(position);
        // getImg goes to setImageResource, so it must be a drawable resource id.
        holder.icon.setImageResource(bean.getImg());
        holder.text.setText(bean.getText());
        return convertView;
    }

    /**
     * The two child views of one inflated row.
     */
    private class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
