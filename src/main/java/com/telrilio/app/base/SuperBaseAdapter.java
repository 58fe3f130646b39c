/*
 * List adapter that adds one extra load-more row after the data rows. Data rows get holders from
 * the subclass's getHolder, and the final row uses one shared MoreHolder. loadMore runs the
 * subclass's onLoadMore on a pooled thread. Back on the main thread, it sets the more-row state
 * from the page size, appends the new items and refreshes the list.
 */
package com.telrilio.app.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.telrilio.app.holder.BaseHolder;
import com.telrilio.app.holder.MoreHolder;
import com.telrilio.app.manager.ThreadManager;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.List;

public abstract class SuperBaseAdapter<T> extends BaseAdapter {
    private AbsListView aListView;
    private List<T> list;
    private int LIST_VIEW_ITEM = 0;
    private int LOAD_MORE_ITEM = 1;
    private BaseHolder baseHolder;
    private MoreHolder moreHolder;

    public int getDataIndex() {
        // Returns the number of data rows, which can serve as the offset for the next page.
        return list.size();
    }

    public List<T> getData() {
        return list;
    }

    public void setData(List<T> data) {
        this.list = data;
    }

    public SuperBaseAdapter(List<T> list) {
        setData(list);
    }

    public SuperBaseAdapter(List<T> list, AbsListView absListView) {
        setData(list);
        this.aListView = absListView;
    }

    @Override
    public int getCount() {
        // One more than the data size, to make room for the more row; an empty list still shows
        // that row.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter reports 1 type, so this gives 2, covering LIST_VIEW_ITEM 0 and
        // LOAD_MORE_ITEM 1. Values returned by getInnerViewType must stay within this count.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 data rows getCount is 4, so position 3 is the more row.
        return getCount() - 1 == position ? LOAD_MORE_ITEM : getInnerViewType(position);
    }

    public int getInnerViewType(int position) {
        return LIST_VIEW_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !(baseHolder instanceof BaseHolder)) {
            if (getItemViewType(position) == LOAD_MORE_ITEM) {
                baseHolder = getMoreHolder();
            } else {
                baseHolder = getHolder();
            }
        } else {
            baseHolder = (BaseHolder) convertView.getTag();
        }
        if (getItemViewType(position) != LOAD_MORE_ITEM) {
            LogUtils.i(getClass().getSimpleName(), "=========-------------===============" + list.get(position));
            // Only data rows receive list data here; the more row's state is set by loadMore.
            baseHolder.setData(list.get(position));
        }
        return baseHolder.getRootView();
    }

    public abstract BaseHolder getHolder();

    private MoreHolder getMoreHolder() {
        if (moreHolder == null) {
            // Created once and reused, so the more row and loadMore update the same holder.
            // hasMore is read only at this first creation.
            moreHolder = new MoreHolder(hasMore(), this);
        }

        return moreHolder;
    }

    public boolean hasMore() {
        return true;
    }

    public abstract List<T> onLoadMore();

    public void loadMore() {
        ThreadManager.getPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // onLoadMore runs off the main thread, so it may block but must not touch views.
                final List<T> list = onLoadMore();
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UIUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A page of exactly 20 means more may follow, fewer means the end, and
                        // null means the load failed. Example: 20 items give HAS_MORE and 7 give
                        // NO_MORE; more than 20 leaves the state unchanged.
                        if (list != null && list.size() == 20) {
                            getMoreHolder().setData(MoreHolder.HAS_MORE);
                        } else if (list != null && list.size() < 20) {
                            getMoreHolder().setData(MoreHolder.NO_MORE);
                        } else if (list == null) {
                            getMoreHolder().setData(MoreHolder.LOAD_MORE_ERROR);
                        }
                        // New items are appended to the existing list, which therefore must be
                        // mutable. If there was no list yet, the new page becomes the list.
                        if (SuperBaseAdapter.this.list != null && list != null) {
                            SuperBaseAdapter.this.list.addAll(list);
                        } else if (SuperBaseAdapter.this.list == null && list != null) {
                            SuperBaseAdapter.this.setData(list);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
