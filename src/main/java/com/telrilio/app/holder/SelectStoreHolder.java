/*
 * One selectable store row. initView inflates select_store_item and keeps its RadioButton,
 * refreshView writes the StoreInfo name into it in black, and setChecked lets the owner toggle the
 * selection from outside.
 */
package com.telrilio.app.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.telrilio.app.R;
import com.telrilio.app.bean.IShowBalanceInfo;
import com.telrilio.app.utils.UIUtils;

public class SelectStoreHolder extends BaseHolder<IShowBalanceInfo.StoreInfo> {

    private RadioButton    radioButton;
    private RelativeLayout rl;

    @Override
    public void refreshView() {
        IShowBalanceInfo.StoreInfo storeInfo = getData();
        // With null data the button keeps its previous text and color.
        if (storeInfo != null) {
            radioButton.setText(storeInfo.storeName);
            radioButton.setTextColor(Color.BLACK);
        }
    }

    @Override
    public View initView() {
        rl = (RelativeLayout) View.inflate(UIUtils.getContext(), R.layout.select_store_item, null);
        radioButton = (RadioButton) rl.findViewById(R.id.rb_select_level);
        return rl;
    }


    /**
     * Requires initView to have run, since radioButton is only assigned there.
     */
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }
}
