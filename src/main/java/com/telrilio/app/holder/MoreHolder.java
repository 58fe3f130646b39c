/*
 * Footer row for a paged list that shows the load-more state and starts loading. Its data is one
 * of HAS_MORE, NO_MORE or LOAD_MORE_ERROR. For these, refreshView shows the loading row, nothing,
 * or a tappable error text. Whenever getRootView is called while the state is HAS_MORE, it asks
 * the SuperBaseAdapter to loadMore, and tapping the error text returns to HAS_MORE and loads
 * again.
 */
package com.telrilio.app.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrilio.app.R;
import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.utils.UIUtils;

/**
 *  加载更多的Holder
 *
 */
public class MoreHolder extends BaseHolder {

    private RelativeLayout layout_load_more_rl;
    private TextView load_more_error_text;

    private SuperBaseAdapter myBaseAdapter;

    public static int HAS_MORE = 0;
    public static int NO_MORE = 1;
    public static int LOAD_MORE_ERROR = 2;
    private boolean isShowMore;

    public MoreHolder(boolean isShowMore, SuperBaseAdapter myBaseAdapter) {
        super();
        // true starts in HAS_MORE and false starts in NO_MORE.
        int state = isShowMore ? HAS_MORE : NO_MORE;
        setData(state);
        this.isShowMore = isShowMore;
        this.myBaseAdapter = myBaseAdapter;
    }

    @Override
    public View initView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.layout_load_more, null);
        //loading
        layout_load_more_rl = (RelativeLayout) view.findViewById(R.id.layout_load_more_rl);
        //retry
        load_more_error_text = (TextView) view.findViewById(R.id.load_more_error_text);
        return view;
    }

    @Override
    public void refreshView() {
        int data = (Integer) getData();

        // 更新加载更多样式	
        if (data == HAS_MORE) {
            layout_load_more_rl.setVisibility(View.VISIBLE);
            load_more_error_text.setVisibility(View.GONE);
        }
        if (data == NO_MORE) {
            layout_load_more_rl.setVisibility(View.GONE);
            load_more_error_text.setVisibility(View.GONE);
            // The toast appears only for a holder built with isShowMore true; one built with false
            // stays silent in NO_MORE.
            if (isShowMore) {
                Toast.makeText(UIUtils.getContext(), "没有更多数据加载了！！！", Toast.LENGTH_SHORT).show();
            }
        }
        if (data == LOAD_MORE_ERROR) {
            layout_load_more_rl.setVisibility(View.GONE);
            load_more_error_text.setVisibility(View.VISIBLE);
            // A new listener is set on each refresh in the error state, replacing the previous
            // one.
            load_more_error_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retry shows the loading row again and asks the adapter for more.
                    setData(HAS_MORE);
                    myBaseAdapter.loadMore();
                }
            });
        }
    }

    @Override
    public View getRootView() {
        // 请求更多数据
        if (myBaseAdapter != null) {
            // Fetching this view is what requests the next page, so every call made while the
            // state is HAS_MORE calls loadMore again.
            if (((Integer) getData()) == HAS_MORE) {
                myBaseAdapter.loadMore();
            }

        }
        return super.getRootView();
    }

}
