/*
 * Shows two HTML text blocks from StoreHome: the member-only benefit text in an ExpandableTextView
 * and the store description in a TextView. Each block's container is hidden when its source string
 * is null or empty. The text is still set through Html.fromHtml, with null replaced by an empty
 * string.
 */
package com.telrilio.app.holder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.utils.UIUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;

public class StoreHomeDesHolder extends BaseHolder<StoreHomeBean.StoreHome> {

    /**
     * Holds the data from the last refresh; only refreshView assigns it.
     */
    StoreHomeBean.StoreHome data;
    ExpandableTextView              expTvBenefit;
    private LinearLayout llDes;
    private LinearLayout llOrgDes;
    private String tag = "OrgHomeDesHolder";
    private TextView tvOrgHomeItemDes;

    private void assignViews(View rootView) {
        llDes = (LinearLayout) rootView.findViewById(R.id.ll_des);
        llOrgDes = (LinearLayout) rootView.findViewById(R.id.ll_org_des);
        tvOrgHomeItemDes = (TextView) rootView.findViewById(R.id.tv_org_home_item_des);
        expTvBenefit = (ExpandableTextView) rootView.findViewById(R.id.expand_text_view);
    }


    @Override
    public void refreshView() {
        data = getData();
        if (data != null) {

            // 会员专有特权
            if (TextUtils.isEmpty(data.memberBenefit)) {
                llDes.setVisibility(View.GONE);
            } else {
                llDes.setVisibility(View.VISIBLE);
            }
            // fromHtml receives "" instead of null, so the view gets empty text when there is no
            // benefit.
            expTvBenefit.setText(Html.fromHtml(data.memberBenefit == null ? "" : data.memberBenefit));

            // 商家简介
            llOrgDes.setVisibility(TextUtils.isEmpty(data.detail) ? View.GONE : View.VISIBLE);
            // Same null handling as the benefit text; the description container's visibility was
            // already decided above.
            tvOrgHomeItemDes.setText(Html.fromHtml(data.detail == null ? "" : data.detail));
        }

    }

    @Override
    public View initView() {

        View view = View.inflate(UIUtils.getContext(), R.layout.org_home_des, null);
        assignViews(view);

        return view;
    }


}
