/*
 * Builds the store's banner carousel. initView creates a RollViewPager and returns its root view.
 * refreshView turns each StoreBanner's relative url into a full address by prefixing
 * Constants.LOGO_URL, then passes the list to the pager along with a default card image.
 */
package com.telrilio.app.holder;

import android.view.View;

import com.telrilio.app.R;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.RollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图的holder对象
 */
public class StoreHomeBannerHolder extends BaseHolder<StoreHomeBean.StoreHome> {
    RollViewPager rollViewPager;

    @Override
    public void refreshView() {
        StoreHomeBean.StoreHome data = getData();
        if (data != null) {
            // Stays null when storeBanner is null, and that null is passed on to initData.
            List<String> imgList = null;
            if (data.storeBanner != null) {
                imgList = new ArrayList<>();
                for (StoreHomeBean.StoreBanner banner : data.storeBanner) {
                    String url = Constants.LOGO_URL + banner.url;
                    imgList.add(url);
                }
            }
            rollViewPager.setDefaultImage(R.mipmap.default_member_card);
            rollViewPager.initData(imgList, null);
        }

    }

    @Override
    public View initView() {
        rollViewPager = new RollViewPager(UIUtils.getContext());
        return rollViewPager.getRootView();
    }
}
