/*
 * Lists a store's union partner merchants in a SuperListView. The list's height is fixed from the
 * row count, so it is tall enough to show every partner at once. initView inflates org_home_union,
 * and refreshView sizes the list and attaches a StoreHomeUnionAdapter.
 */
package com.telrilio.app.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telrilio.app.R;
import com.telrilio.app.adaptor.StoreHomeUnionAdapter;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.SuperListView;

import java.util.List;

/**
 * 首页联盟商家
 */
public class StoreHomeUnion extends BaseHolder<StoreHomeBean.StoreHome> {

    private SuperListView lvOrgHomeItemUnion;

    private void assignViews(View rootView) {
        lvOrgHomeItemUnion = (SuperListView) rootView.findViewById(R.id.lv_org_home_item_union);
    }


    @Override
    public void refreshView() {
        StoreHomeBean.StoreHome data = getData();
        if (data != null) {
            // orgUnion is read without a null check; StoreHomeHolder only builds this holder when
            // the list is non-empty.
            List<StoreHomeBean.OrgUnion> orgUnions = data.orgUnion;

            // listView的高度按条目数计算
            int dataSize = orgUnions.size();
            // Each row is taken as 103 dp. At a density of 2 that is 206 px, so 3 partners give a
            // height of 618 px.
            int dp2px = UIUtils.dip2px(103);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dataSize * dp2px);
            lvOrgHomeItemUnion.setLayoutParams(params);
            // 展示联盟商家
            lvOrgHomeItemUnion.setAdapter(new StoreHomeUnionAdapter(orgUnions, lvOrgHomeItemUnion, getContext()));

        }
    }

    @Override
    public View initView() {

        View view = View.inflate(UIUtils.getContext(), R.layout.org_home_union, null);
        assignViews(view);

        return view;
    }


}
