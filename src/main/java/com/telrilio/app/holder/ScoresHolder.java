/*
 * Shows the full score list. initView inflates score_item_list and finds its SuperListView.
 * refreshView hands the data list of the holder's IShowScore to a new ScoreAdapter, together with
 * that list view and the context.
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.view.View;

import com.telrilio.app.R;
import com.telrilio.app.adaptor.ScoreAdapter;
import com.telrilio.app.bean.IShowScore;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.SuperListView;

import java.util.List;

public class ScoresHolder extends BaseHolder<IShowScore> {
    private SuperListView lvOrderItemAll;

    private void assignViews(View rootView) {
        lvOrderItemAll = (SuperListView) rootView.findViewById(R.id.lv_order_item_all);
    }


    public ScoresHolder(Context context) {
        super(context);
    }

    @Override
    public void refreshView() {

        // getData() is read without a null check, so data must be set before refreshView runs.
        List<IShowScore.ScoreItem> scoreItems = getData().data;

                // A fresh adapter is built on every refresh instead of updating the previous one.
                lvOrderItemAll.setAdapter(new ScoreAdapter(scoreItems, lvOrderItemAll, getContext()));

    }

    @Override
    public View initView() {

        View view = View.inflate(UIUtils.getContext(), R.layout.score_item_list, null);
        assignViews(view);

        return view;
    }


}
