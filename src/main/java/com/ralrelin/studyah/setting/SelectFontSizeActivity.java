/*
 * Lets the user pick the news content text size from a list and stores the choice as an index.
 * initView reads the labels and sizes from two parallel resource arrays and the saved index from
 * preferences under "newsContentFontSizeIndex", falling back to the default constant. The adapter
 * draws each label at its own size and ticks the selected row. A tap writes the row position to
 * the same preference and moves the tick.
 */
package com.ralrelin.studyah.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelin.studyah.R;
import com.ralrelin.studyah.utils.Constants;
import com.ralrelin.studyah.utils.Util;

/**
 * 设置字体大小
 */
public class SelectFontSizeActivity extends Activity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_select_font_size);

        initView();
    }

    private MyAdapter myAdapter;

    private void initView() {
        ListView listView = (ListView) findViewById(R.id.lv_select_font_size);
        TextView title = (TextView) findViewById(R.id.main_title_name_tv);
        title.setVisibility(View.VISIBLE);
        title.setText("字体大小");

        ImageView right = (ImageView) findViewById(R.id.main_title_search);
        ImageView left = (ImageView) findViewById(R.id.main_title_setting);
        right.setVisibility(View.GONE);
        left.setImageResource(R.drawable.activity_back_arrow_selector);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectFontSizeActivity.this.finish();
            }
        });

        String[] fontSizeStrings = getResources().getStringArray(R.array.news_content_font_strings);
        // The stored value is an index into both arrays, not a size in sp; readers of this
        // preference have to look it up in news_content_font_size_array.
        int fontSizeIndex = Util.readPreferences(this, "newsContentFontSizeIndex", Constants.VALUE_FONTSIZE_DEFAULT_INDEX);
        int[] fontSizes = getResources().getIntArray(R.array.news_content_font_size_array);

        myAdapter = new MyAdapter(this, fontSizeStrings, fontSizes, fontSizeIndex);
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved at once with no confirm step, so leaving through the back arrow keeps the last
        // tapped size.
        Util.writePreferences(this, "newsContentFontSizeIndex", position);
        myAdapter.setSelectedIndex(position);
    }

    private static class MyAdapter extends BaseAdapter {

        private String[] titleStrings;
        private int[] titleSizes;

        private int selectedIndex = Constants.VALUE_FONTSIZE_DEFAULT_INDEX;

        /**
         * Both arrays are read at the same position, so the sizes array needs at least as many
         * entries as the strings array, whose length sets the row count.
         */
        public MyAdapter(Context context, String[] strings, int[] sizes, int selectedIndex) {
            this.titleStrings = strings;
            this.titleSizes = sizes;

            this.selectedIndex = selectedIndex;
        }

        /**
         * notifyDataSetChanged redraws the visible rows, so the tick moves from the old row to the
         * new one.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titleStrings.length;
        }

        @Override
        public String getItem(int position) {
            return titleStrings[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_with_check, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.tv_item_title);
                holder.checkImage = (ImageView) convertView.findViewById(R.id.iv_item_check_image);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.title.setText(titleStrings[position]);
            // Each label is drawn at its own size in sp as a preview; a size entry of 18 draws
            // that row at 18sp.
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSizes[position]);

            // A recycled row can still show the tick from another position, so both branches are
            // needed; INVISIBLE rather than GONE keeps the row's width the same.
            if (selectedIndex == position)
                holder.checkImage.setVisibility(View.VISIBLE);
            else
                holder.checkImage.setVisibility(View.INVISIBLE);

            return convertView;
        }

        private class Holder {
            TextView title;
            ImageView checkImage;
        }

    }

}
