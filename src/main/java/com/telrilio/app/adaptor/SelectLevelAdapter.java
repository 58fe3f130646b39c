/*
 * Lists member levels as a single-choice list. A tap records the tapped data index, sets
 * isSelected on the matching level and clears it on the others, then redraws so the holders can
 * show the mark. No paging.
 */
package com.telrilio.app.adaptor;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.bean.IShowAddMember;
import com.telrilio.app.holder.BaseHolder;
import com.telrilio.app.holder.SelectedLevelHolder;

import java.util.List;

public class SelectLevelAdapter extends SuperBaseAdapter<IShowAddMember.MemberLevel> implements AdapterView.OnItemClickListener {

    /**
     * Stays -1 until the first tap, so callers of getSelectedIndex must treat -1 as no choice.
     */
    private int selectedIndex = -1;
    public SelectLevelAdapter(List<IShowAddMember.MemberLevel> data, AbsListView listView) {
        super(data, listView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public BaseHolder getHolder() {
        return new SelectedLevelHolder();
    }

    @Override
    public List<IShowAddMember.MemberLevel> onLoadMore() {
        return null;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position - 1;
        for (IShowAddMember.MemberLevel memberLevel : getData()) {
            // The match uses equals, so any level equal to the tapped one is marked too, not only
            // the one at selectedIndex.
            if(memberLevel.equals(getData().get(selectedIndex))){
                memberLevel.isSelected = true;
            }else {
                memberLevel.isSelected = false;
            }
        }
        // Without this redraw the visible rows keep their old marks.
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
