/*
 * Message detail page. It reads title, createTime, content and the org name from the arguments,
 * titles the bar as 【orgName】 消息, and adds an inflated view that shows the three text fields.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.utils.UIUtils;

public class MessageDetailFragment extends TabFragment {
    private TextView tvFrMessageTitle;
    private TextView tvFrMessageCreatetime;
    private TextView tvFrMessageContent;


    private void assignViews(View view) {
        tvFrMessageTitle = (TextView) view.findViewById(R.id.tv_fr_message_title);
        tvFrMessageCreatetime = (TextView) view.findViewById(R.id.tv_fr_message_createtime);
        tvFrMessageContent = (TextView) view.findViewById(R.id.tv_fr_message_content);
    }

    @Override
    public void initData() {
        // Arguments are required; a fragment created without them fails on the first getString
        // call.
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        String createTime = bundle.getString("createTime");
        String content = bundle.getString("content");
        String orgName = bundle.getString(UIUtils.getString(R.string.OrgNameParams));

        setBarTitle("【" + orgName + "】 消息");

        View inflate = View.inflate(UIUtils.getContext(), R.layout.message_detail, null);
        assignViews(inflate);
        tvFrMessageTitle.setText(title);
        tvFrMessageCreatetime.setText(createTime);
        // The content gets two full-width spaces in front as a first-line paragraph indent.
        tvFrMessageContent.setText("　　" + content);
        addView(inflate);
    }

}
