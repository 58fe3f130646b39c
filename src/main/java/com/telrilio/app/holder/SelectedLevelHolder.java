/*
 * Displays one member level choice: its name, its validity (valid followed by unit), its price
 * with a yuan sign, its discount, and a gift message split into a label and content. initView
 * inflates select_level_item and caches the views. refreshView fills them and then syncs the radio
 * button with isSelected through setCheck. setCheck shows the gift container only while the level
 * is checked and only when a gift message exists, so the owner can flip the selection without a
 * full refresh.
 */
package com.telrilio.app.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.bean.IShowAddMember;
import com.telrilio.app.utils.UIUtils;

public class SelectedLevelHolder extends BaseHolder<IShowAddMember.MemberLevel> {

    private LinearLayout llSelectLevelContainer;
    private TextView     tvSelectLevelHandsel;
    private TextView     tvSelectLevelName;
    private TextView     tvSelectLevelLimitTime;
    private TextView     tvSelectLevelMoney;
    private TextView     tvSelectLevelDiscount;

    private TextView tvSelectLevelContent;
    private LinearLayout   llSelectLevel;
    private RadioButton rbSelectLevel;

    @Override
    public void refreshView() {
        IShowAddMember.MemberLevel memberLevel = getData();
        if (memberLevel != null) {
            tvSelectLevelName.setText(memberLevel.levelName);
            // Joined with no separator, so valid 12 and unit "months" show as "12months".
            tvSelectLevelLimitTime.setText(memberLevel.valid + memberLevel.unit);
            tvSelectLevelMoney.setText("￥ " + memberLevel.inPrice);
            tvSelectLevelDiscount.setText(memberLevel.memberDiscount);
            String giveMsg = memberLevel.giveMsg;
            if (!TextUtils.isEmpty(giveMsg)) {
                // "Gift:10 coupons" gives "Gift:" in the label and "10 coupons" in the content.
                // Text after a second colon is dropped. A message with no colon, or one like
                // "Gift:" with nothing after it, yields one part and goes whole into the label.
                String[] split = giveMsg.split(":");
                if (split.length > 1) {
                    tvSelectLevelHandsel.setText(split[0] + ":");
                    tvSelectLevelContent.setText(split[1] + "");
                } else {
                    tvSelectLevelHandsel.setText(giveMsg + "");
                }
            } else {
                // With no gift message the container is hidden here, and setCheck leaves it
                // hidden.
                llSelectLevelContainer.setVisibility(View.GONE);
            }

        }
        // Runs after the fields are filled, so when a gift message exists the visibility chosen by
        // setCheck overrides the one set above.
        setCheck(memberLevel.isSelected);
    }

    @Override
    public View initView() {

        View view = View.inflate(UIUtils.getContext(), R.layout.select_level_item, null);
        assignViews(view);

        return view;
    }

    private void assignViews(View view) {
        rbSelectLevel = (RadioButton) view.findViewById(R.id.rb_select_level);
        llSelectLevel = (LinearLayout) view.findViewById(R.id.ll_select_level);
        llSelectLevelContainer = (LinearLayout) view.findViewById(R.id.ll_select_level_container);
        tvSelectLevelName = (TextView) view.findViewById(R.id.tv_select_level_name);
        tvSelectLevelLimitTime = (TextView) view.findViewById(R.id.tv_select_level_limit_time);
        tvSelectLevelMoney = (TextView) view.findViewById(R.id.tv_select_level_money);
        tvSelectLevelDiscount = (TextView) view.findViewById(R.id.tv_select_level_discount);
        tvSelectLevelHandsel = (TextView) view.findViewById(R.id.tv_select_level_handsel);
        tvSelectLevelContent = (TextView) view.findViewById(R.id.tv_select_level_handsel_content);
    }


    /**
     * Reads getData() again, so data must be set before this is called.
     */
    public void setCheck(boolean checked){
        rbSelectLevel.setChecked(checked);

        IShowAddMember.MemberLevel memberLevel = getData();
        String giveMsg = memberLevel.giveMsg;
        if (!TextUtils.isEmpty(giveMsg)) {
            llSelectLevelContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
        }

    }

    public boolean isCheck(){
       return rbSelectLevel.isChecked();

    }
}
