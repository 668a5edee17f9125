// Stand-in for PinnedHeaderListView's SectionedBaseAdapter (za.co.immedia.pinnedheaderlistview): a ListAdapter
// built from sections; each section's rows follow one header row.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {
    private static final int ITEM_VIEW_TYPE = 0;
    private static final int HEADER_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    /** The section of list position position. */
    public final int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + getCountForSection(section) + 1;
            if (position < end) {
                return section;
            }
            start = end;
        }
        return 0;
    }

    /** The index in its section of list position position, or -1 for a section header row. */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + getCountForSection(section) + 1;
            if (position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return 0;
    }

    public final boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public final Object getItem(int position) {
        int inSection = getPositionInSectionForPosition(position);
        return inSection == -1 ? null : getItem(getSectionForPosition(position), inSection);
    }

    @Override
    public final long getItemId(int position) {
        int inSection = getPositionInSectionForPosition(position);
        return inSection == -1 ? -1 : getItemId(getSectionForPosition(position), inSection);
    }

    @Override
    public final int getViewTypeCount() {
        // This stub fixes two view types, item rows 0 and headers 1, and makes these methods
        // final; the library derives them from getItemViewTypeCount, getSectionHeaderViewTypeCount
        // and per-section type methods that subclasses may override, and gives the same 0 and 1
        // only by default.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return inSection == -1 ? getSectionHeaderView(section, convertView, parent)
                : getItemView(section, inSection, convertView, parent);
    }
}
