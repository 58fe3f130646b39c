/*
 * Loads the member's score list for one organisation and shows it as a tab page. initData reads
 * the org id from the fragment arguments and sends a ScoreListProtocol request. The inner callback
 * then picks the page state: the error view on failure, a ScoresHolder view when the reply carries
 * the success code and at least one item, and the score-specific empty view in every other case.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;

import com.telrilio.app.R;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.IShowScore;
import com.telrilio.app.holder.EmptyScoreHolder;
import com.telrilio.app.holder.ScoresHolder;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.ScoreListProtocol;
import com.telrilio.app.utils.UIUtils;

import java.util.List;

/**
 * 我的积分
 */

public class ScoreListFragment extends TabFragment {

    private ScoreItemHttpCallback callback = new ScoreItemHttpCallback();
    private String orgId;
    ScoresHolder scoresHolder;

    @Override
    public void initData() {
        setBarTitle(UIUtils.getString(R.string.myScore));
        Bundle bundle = getArguments();
        // Arguments must be set and must carry the org id; a null bundle makes this call throw.
        orgId = bundle.getString(UIUtils.getString(R.string.OrgIdParams));
        loadScoreList();
    }

    public void loadScoreList() {
        ScoreListProtocol scoreListProtocol = new ScoreListProtocol();
        scoreListProtocol.setParams(orgId);
        scoreListProtocol.getDataFromNet(callback);

    }

    @Override
    public void showEmptyView() {
        // Assigned before super.showEmptyView() so the base call works with the score-specific
        // holder.
        emptyHolder = new EmptyScoreHolder();
        super.showEmptyView();
    }

    class ScoreItemHttpCallback implements BaseProtocol.HttpListener<IShowScore> {
        @Override
        public void onFailure(Exception e) {
            showErrorView();
        }

        @Override
        public void onSuccess(IShowScore result) {
            if (result != null && UIUtils.getString(R.string.SuccessCode).equals(result.code)) {
                List<IShowScore.ScoreItem> data = result.data;
                if (data != null && data.size() > 0) {
                    scoresHolder = new ScoresHolder(mContext);
                    scoresHolder.setData(result);
                    addView(scoresHolder.getRootView());
                } else {
                    showEmptyView();
                }
            } else {
                showEmptyView();
            }
        }

        @Override
        public void onLoadingCache(IShowScore cache) {

        }
    }
}
