package com.telrilio.app.adaptor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.bean.IShowBalanceInfo;
import com.telrilio.app.holder.BaseHolder;
import com.telrilio.app.holder.SelectStoreHolder;
import com.telrilio.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectStoreAdapter extends SuperBaseAdapter<IShowBalanceInfo.StoreInfo> implements AdapterView.OnItemClickListener {


    /**
     * Every holder handed out is kept so a click can reach them all. The list grows with each
     * getHolder call and is never trimmed. Holders are recycled, so a row's holder is found by its
     * view, and getView checks the row of the chosen index only.
     */
    private List<SelectStoreHolder> holders = new ArrayList<>();
    private int index = -1;
    private String Tag = "SelectStoreAdapter";

    public SelectStoreAdapter(List<IShowBalanceInfo.StoreInfo> data, AbsListView listView) {
        super(data, listView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public BaseHolder getHolder() {
        SelectStoreHolder holder = new SelectStoreHolder();
        holders.add(holder);
        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view.getTag() instanceof SelectStoreHolder) {
            ((SelectStoreHolder) view.getTag()).setChecked(position == index);
        }
        return view;
    }

    @Override
    public List<IShowBalanceInfo.StoreInfo> onLoadMore() {
        return null;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // Data index is position minus one, and it stays -1 until a click.
       index = position - 1;
        int len = holders.size();
        for (int i = 0; i < len; i++)
            holders.get(i).setChecked(false);
        LogUtils.i(Tag,"yu e onclick item "+index);
        // The clicked row's holder is the one its view carries.
        ((SelectStoreHolder) view.getTag()).setChecked(true);

        notifyDataSetChanged();
    }

    /**
     * Returns -1 until the first click.
     */
    public int getIndex() {
        return index;
    }
}
