// Stand-in for PinnedHeaderListView (za.co.immedia.pinnedheaderlistview): a ListView over a
// SectionedBaseAdapter that keeps the header of the topmost section drawn at its top, pushed up by the next
// header. Its OnItemClickListener tells row taps (section, position) from header taps (section).
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
    private View pinnedHeader;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static SectionedBaseAdapter sectioned(ListAdapter adapter) {
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        SectionedBaseAdapter adapter = sectioned(getAdapter());
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || first < 0 || first >= adapter.getCount() || getChildCount() == 0) {
            return;
        }
        pinnedHeader = adapter.getSectionHeaderView(adapter.getSectionForPosition(first), pinnedHeader, this);
        ViewGroup.LayoutParams lp = pinnedHeader.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), heightSpec);
        pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        int offset = 0;
        View next = getChildAt(1);
        if (next != null && first + 1 < adapter.getCount() && adapter.isSectionHeader(first + 1)) {
            offset = Math.min(0, next.getTop() - pinnedHeader.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(0, offset);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }

    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * rawPosition is taken as a row of the sectioned adapter: a list with header views subtracts their
         * count before calling this.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            SectionedBaseAdapter adapter = sectioned((ListAdapter) adapterView.getAdapter());
            // Here a list whose adapter is not a SectionedBaseAdapter, or a position outside its
            // rows, makes this return without calling either callback; the library casts the
            // adapter to SectionedBaseAdapter unchecked, which throws ClassCastException for any
            // other adapter.
            if (adapter == null || rawPosition < 0 || rawPosition >= adapter.getCount()) {
                return;
            }
            int section = adapter.getSectionForPosition(rawPosition);
            int position = adapter.getPositionInSectionForPosition(rawPosition);
            if (position == -1) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, position, id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }
}
