/*
 * Loads the member card list, hands it to a subclass and drives the pull-to-refresh indicator of
 * the list view it builds. post starts a request, and onRefresh does the same after marking a
 * refresh in progress and noting its start time. Cached and fresh results both pass through
 * refresh. refresh builds a new SuperListView for each non-null card list, passes it to initView
 * and stops the indicator no sooner than 1.5 seconds after the pull began. A failure shows the
 * empty view only when no cards are held.
 */
package com.telrilio.app.api;

import com.telrilio.app.bean.IShowMemberCard;
import com.telrilio.app.bean.IShowMemberCard.MemberCard;
import com.telrilio.app.manager.ThreadManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.MemberCardProtocol;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.SuperListView;
import com.telrilio.app.widget.WaterDropListView;

import java.util.ArrayList;
import java.util.List;

public abstract class MemberCardHandler implements WaterDropListView.IWaterDropListViewListener {
    private SuperListView superListView;
    private long startTime;
    /**
     * One callback instance serves every request.
     */
    private HttpCallBack callBack = new HttpCallBack();
    private final int idle = 0;
    /**
     * 0 when idle, 1 while a pull-to-refresh is in progress.
     */
    private int state = 0;
    private List<MemberCard> memberCards;

    public void post() {
        // A new list on each request, so a failure sees size 0 and shows the empty view unless a
        // cached result filled it first.
        memberCards = new ArrayList<>();
        MemberCardProtocol memberCardProtocol = new MemberCardProtocol();
        memberCardProtocol.getDataFromNet(callBack);
    }

    @Override
    public void onRefresh() {
        state = 1;
        startTime = System.currentTimeMillis();
        post();
    }

    /**
     * Nothing is paged, so loading more does nothing.
     */
    @Override
    public void onLoadMore() {

    }

    protected abstract void initView(SuperListView listView, List<MemberCard> data);


    protected abstract void showEmptyView();

    private void refresh(IShowMemberCard data) {
        if (data != null) {
            final List<MemberCard> cards = data.data;
            if (cards != null) {
                // A new list view for each result, with this handler as its refresh listener.
                superListView = new SuperListView(UIUtils.getContext());
                superListView.setWaterDropListViewListener(this);
                memberCards.clear();
                memberCards.addAll(cards);
                // initView gets the response list, and memberCards keeps its own copy of the
                // elements.
                initView(superListView, cards);

            } else {
                showEmptyView();
            }
        } else {
            showEmptyView();
        }
        // keep the pull-to-refresh indicator visible for at least 1.5 seconds
        if (state != idle) {
            long endTime = System.currentTimeMillis();
            // Time since the pull began; e.g. a reply after 400 ms waits another 1100 ms on a pool
            // thread before stopping.
            final long time = endTime - startTime;
            // Without any list view yet, for example after only null results, the state is left as
            // it is.
            if (superListView != null) {
                if (time < 1500) {
                    ThreadManager.getPoolProxy().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1500 - time);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Stopping touches the view, so it is posted back to the main thread.
                            UIUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    superListView.stopRefresh();
                                    state = idle;
                                }
                            });
                        }
                    });
                } else {
                    superListView.stopRefresh();
                    state = idle;
                }
            }
        }
    }

    class HttpCallBack implements BaseProtocol.HttpListener<IShowMemberCard> {

        @Override
        public void onFailure(Exception e) {
            // Cards already held stay on screen; only an empty list shows the empty view.
            if (memberCards.size() == 0) {
                showEmptyView();
            }
            // A failed pull ends its refresh too.
            if (superListView != null) {
                superListView.stopRefresh();
            }
            state = idle;
        }

        @Override
        public void onSuccess(IShowMemberCard data) {
            refresh(data);

        }

        /**
         * Cached data takes the same path, so it can also end a refresh in progress.
         */
        @Override
        public void onLoadingCache(IShowMemberCard data) {
            refresh(data);
        }
    }

}
