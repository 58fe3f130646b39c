/*
 * Manual-pay step where the user picks a member card. initData marks the card step as checked and
 * has a MemberCardHandler post its request. The handler then either hands back a list view and the
 * cards, which get a SelectCardAdapter and are added under the manual-pay view, or asks for the
 * empty view, which is routed to this fragment.
 */
package com.telrilio.app.fragment;

import com.telrilio.app.R;
import com.telrilio.app.adaptor.SelectCardAdapter;
import com.telrilio.app.api.MemberCardHandler;
import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.base.SuperManualPayFragment;
import com.telrilio.app.bean.IShowMemberCard;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.SuperListView;

import java.util.List;

/**
 * 选择会员卡
 */

public class SelMemberCardFragment extends SuperManualPayFragment {

    private SuperBaseAdapter memberAdapter;


    private MemberCardHandler handler = new MemberCardHandler() {
        @Override
        protected void initView(SuperListView superListView, List<IShowMemberCard.MemberCard> memberCards) {
            memberAdapter = new SelectCardAdapter(memberCards, superListView, mContext);
            superListView.setAdapter(memberAdapter);
            addManualPayView(superListView);
        }

        @Override
        protected void showEmptyView() {
            SelMemberCardFragment.this.showEmptyView();
        }
    };


    @Override
    public void initData() {
        super.initData();
        setBarTitle(UIUtils.getString(R.string.manual_pay_sel_card));
        setCardChecked();
        handler.post();
    }
}
