// Stand-in for BGAPhotoPicker's BGASortableNinePhotoLayout (cn.bingoogolapple.photopicker.widget): a grid of
// picked photos, three to a row, with a "+" cell while more may be added. It is always editable (the app
// turns editing and the "+" cell on): each photo has a delete mark and can be dragged (after a long press)
// to another place. Taps go to the Delegate.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class BGASortableNinePhotoLayout extends RecyclerView {
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_PLUS = 1;

    private ArrayList<String> data = new ArrayList<String>();
    private int maxItemCount = 9;
    private Delegate delegate;

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, String model,
                                        ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, String model,
                                  ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout layout, int fromPosition, int toPosition,
                                      ArrayList<String> models);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        setNestedScrollingEnabled(false);
        setAdapter(new PhotoAdapter());
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder holder) {
                int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(holder.getItemViewType() == TYPE_PHOTO ? drag : 0, 0);
            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, ViewHolder current, ViewHolder target) {
                return target.getItemViewType() == TYPE_PHOTO;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
                int from = source.getAdapterPosition();
                int to = target.getAdapterPosition();
                Collections.swap(data, from, to);
                getAdapter().notifyItemMoved(from, to);
                if (delegate != null) {
                    delegate.onNinePhotoItemExchanged(BGASortableNinePhotoLayout.this, from, to, data);
                }
                return true;
            }

            @Override
            public void onSwiped(ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(this);
    }

    public void setMaxItemCount(int count) {
        maxItemCount = count;
        getAdapter().notifyDataSetChanged();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    /** The number of photos. */
    public int getItemCount() {
        return data.size();
    }

    /**
     * Ignored here; in the library, turning editing off hides the delete marks and stops dragging,
     * while this stub always shows the marks and allows dragging.
     */
    public void setEditable(boolean editable) {
    }

    /**
     * Ignored here; in the library, turning this off hides the "+" cell, which this stub shows
     * whenever fewer photos than the maximum are held.
     */
    public void setPlusEnable(boolean plusEnable) {
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setData(ArrayList<String> photos) {
        data = photos != null ? photos : new ArrayList<String>();
        getAdapter().notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) {
            data.addAll(photos);
            getAdapter().notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        data.remove(position);
        getAdapter().notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return data;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class PhotoAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return data.size() + (data.size() < maxItemCount ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position < data.size() ? TYPE_PHOTO : TYPE_PLUS;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            int margin = dp(3);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            cell.setLayoutParams(params);
            if (viewType == TYPE_PLUS) {
                TextView plus = new TextView(parent.getContext());
                plus.setText("+");
                plus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                plus.setTextColor(Color.GRAY);
                plus.setGravity(Gravity.CENTER);
                plus.setBackgroundColor(0xFFEEEEEE);
                cell.addView(plus, new FrameLayout.LayoutParams(-1, -1));
            } else {
                ImageView photo = new ImageView(parent.getContext());
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photo.setBackgroundColor(0xFFDDDDDD);
                cell.addView(photo, new FrameLayout.LayoutParams(-1, -1));
                TextView delete = new TextView(parent.getContext());
                delete.setText("✕");
                delete.setTextColor(Color.WHITE);
                delete.setGravity(Gravity.CENTER);
                delete.setBackgroundColor(0xCCC62828);
                cell.addView(delete, new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END));
            }
            return new ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final ViewGroup cell = (ViewGroup) holder.itemView;
            if (holder.getItemViewType() == TYPE_PLUS) {
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v,
                                    holder.getAdapterPosition(), data);
                        }
                    }
                });
                return;
            }
            Glide.with(getContext()).load(new File(data.get(position))).into((ImageView) cell.getChildAt(0));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (delegate != null && pos != NO_POSITION) {
                        delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, pos, data.get(pos), data);
                    }
                }
            });
            cell.getChildAt(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (delegate != null && pos != NO_POSITION) {
                        delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, pos, data.get(pos), data);
                    }
                }
            });
        }
    }
}
