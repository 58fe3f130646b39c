/*
 * Member card tab. MemberCardHandler loads the cards; its initView callback builds a
 * MemberAdapter, attaches it to the list view and adds the list. An empty result shows the
 * card-specific empty view. The right bar button opens the QR scanner in add-member mode.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.telrilio.app.CaptureActivity;
import com.telrilio.app.HomeActivity;
import com.telrilio.app.R;
import com.telrilio.app.adaptor.MemberAdapter;
import com.telrilio.app.api.MemberCardHandler;
import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.IShowMemberCard;
import com.telrilio.app.holder.EmptyCardHolder;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.SuperListView;

import java.util.List;

public class MemberCardFragment extends TabFragment {
    private SuperBaseAdapter memberAdapter;

    /**
     * The handler calls back into this fragment, setting memberAdapter and adding the list view in
     * initView, and routing empty results to the fragment's own showEmptyView.
     */
    private MemberCardHandler handler = new MemberCardHandler() {
        @Override
        protected void initView(SuperListView superListView, List<IShowMemberCard.MemberCard> memberCards) {
            memberAdapter = new MemberAdapter(memberCards, superListView, mContext);
            superListView.setAdapter(memberAdapter);
            addView(superListView);
        }

        @Override
        protected void showEmptyView() {
            MemberCardFragment.this.showEmptyView();
        }
    };

    @Override
    public void show() {
        handler.post();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only when HomeActivity.isOnResume is false and the member card tab is
        // current; setting the flag to true afterwards stops repeat loads until other code clears
        // it.
        if (!HomeActivity.isOnResume && HomeActivity.currentPosition == HomeActivity.MEMBEMCARD) {
            handler.post();
            HomeActivity.isOnResume = true;
        }
    }

    @Override
    public void initData() {
        setBarTitle(UIUtils.getString(R.string.memberCard));
        setBarRight(UIUtils.getString(R.string.add));
        Bundle bundle = getArguments();
        // With no arguments the fragment only calls setLiftInVisable and waits for show(); with
        // arguments it loads the cards immediately.
        if (bundle == null) {
            setLiftInVisable();
        } else {
            show();
        }
        barRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The scanner receives the add-member value under the QR code key, and is started
                // with the application context, not mContext.
                bundle.putString(UIUtils.getString(R.string.QrCodeParams),UIUtils.getString(R.string.AddMemberQrCodeParams));
                CommonUtil.intent2Element(UIUtils.getContext(), CaptureActivity.class, bundle);
            }
        });
    }


    @Override
    public void showEmptyView() {
        // Swaps in the card empty holder before the base class shows it.
        emptyHolder = new EmptyCardHolder();
        super.showEmptyView();
    }
}
