/*
 * Paged message list tab. show() and pull-to-refresh request page 1 and load-more requests the
 * next page. Cached, network and failed responses all go through refresh, which merges results
 * into msgs and builds or updates the list. The state field tracks which request is running: 0
 * means idle, 1 refresh, 2 load-more. stopLoad resets it to idle once the list's refresh indicator
 * has been shown for at least 1500 ms.
 */
package com.telrilio.app.fragment;

import com.telrilio.app.R;
import com.telrilio.app.adaptor.MassagerAdapter;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.IShowMassager;
import com.telrilio.app.holder.EmptyMsgHolder;
import com.telrilio.app.manager.ThreadManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.MessageListProtocol;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.SuperListView;
import com.telrilio.app.widget.WaterDropListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 消息fragment
 */
public class MassagerFragment extends TabFragment implements WaterDropListView.IWaterDropListViewListener {

    /**
     * One callback instance serves every request, so it reads the current state field at delivery
     * time, not the state at send time.
     */
    private CallBack mCallBack = new CallBack();

    class CallBack implements BaseProtocol.HttpListener<IShowMassager> {
        @Override
        public void onFailure(Exception e) {
            // A failure is treated as a null response: msgs is left as it is and the list or empty
            // view is shown from existing data.
            refresh(null);
        }

        @Override
        public void onSuccess(IShowMassager data) {
            refresh(data);
        }

        @Override
        public void onLoadingCache(IShowMassager cache) {
            if (state != 2) {//加载更多时只追加网络返回的一页
                refresh(cache);
            }
        }
    }

    /**
     * Shared list that the adapter displays; refresh replaces or appends to it in place, so the
     * adapter sees changes after notifyDataSetChanged.
     */
    List<IShowMassager.Message> msgs;
    private int page = 1;
    private MassagerAdapter adapter;
    private long startTime;
    private final int idle = 0;//空闲状态
    private int state = idle;
    private SuperListView superListView;

    /**
     * Resets to page 1 but leaves state unchanged; when state is idle, refresh then builds a new
     * list view.
     */
    @Override
    public void show() {
        page = 1;
        sendPost(page);
    }

    @Override
    public void initData() {
        setBarTitle(UIUtils.getString(R.string.messager));
        setLiftInVisable();
        msgs = new ArrayList<>();
    }

    public void sendPost(int page) {
        // The send time is recorded so stopLoad can measure how long the indicator has been
        // visible.
        startTime = System.currentTimeMillis();
        MessageListProtocol protocol = new MessageListProtocol();
        protocol.setParams(page);
        protocol.getDataFromNet(mCallBack);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        state = 1;
        page = 1;
        sendPost(page);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        state = 2;
        // page is incremented before sending, e.g. after pages 1 and 2 the next load-more requests
        // page 3.
        sendPost(++page);
    }

    private void stopLoad() {
        if (superListView != null && state != idle) {
            final long endTime = System.currentTimeMillis();
            final long time = endTime - startTime;
            // Keeps the indicator up for at least 1500 ms: a response after 400 ms sleeps 1100 ms
            // on a pool thread, then stops the refresh on the main thread.
            if (time < 1500) {
                ThreadManager.getPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1500 - time);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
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

    private void refresh(IShowMassager data) {
        if (data != null) {
            if (UIUtils.getString(R.string.SuccessCode).equals(data.code)) {
                List<IShowMassager.Message> messages = data.data;
                if (messages != null && messages.size() > 0) {
                    // On refresh or first load a non-empty page replaces the list; on load-more it
                    // is appended. An empty page changes nothing.
                    if (state != 2) {//加载更多时追加到已有消息之后
                        msgs.clear();
                    }
                    msgs.addAll(messages);
                }
            } else if (UIUtils.getString(R.string.BusyCode).equals(data.code)) {
                // A busy code empties the list on first load and load-more, but keeps it during a
                // pull refresh.
                if (state != 1) {//非刷新状态下返回繁忙则清空
                    msgs.clear();
                }
            }
        }
        if (msgs.size() > 0) {

            // Only in the idle state is a new SuperListView with its adapter created and added;
            // refresh and load-more reuse the existing adapter.
            if (state == idle) {
                superListView = new SuperListView(mContext);
                superListView.setWaterDropListViewListener(this);
                addView(superListView);
                adapter = new MassagerAdapter(msgs, superListView);
                superListView.setAdapter(adapter);

                // A first page with fewer than 15 messages, e.g. 12, turns load-more off.
                if (msgs.size() < 15) {//单页面未达到15个，则不加载更多
                    superListView.setPullLoadEnable(false);
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no messages at all the empty view is shown; stopLoad still runs afterwards.
            showEmptyView();
        }
        stopLoad();
    }

    @Override
    public void showEmptyView() {
        // Sets the message-specific empty holder before the base class displays it.
        emptyHolder = new EmptyMsgHolder();
        super.showEmptyView();
    }
}
