/*
 * Loads a store's home page. Three string params are used: the first two go to StoreHomeProtocol
 * and the third is the initial bar title. On success the holder is rendered and the title is
 * replaced by the store name from the response.
 */
package com.telrilio.app.fragment;

import com.telrilio.app.R;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.IShowOrgInfo;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.holder.StoreHomeHolder;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.StoreHomeProtocol;
import com.telrilio.app.utils.UIUtils;

/**
 * 门店首页
 * <p/>
 *
 */
public class OrgHomeFragment extends TabFragment<IShowOrgInfo.StoreItem> {


    private StoreHomeCallBack listener = new StoreHomeCallBack();

    @Override
    public void initData() {
        StoreHomeProtocol storeHomeProtocol = new StoreHomeProtocol();
        String[] params = getParams();
        // The title from params is shown while loading and is overwritten by data.data.storeName
        // once the response succeeds.
        setBarTitle(params[2]);
        storeHomeProtocol.setParams(params[0], params[1]);
        storeHomeProtocol.getDataFromNet(listener);
    }

    class StoreHomeCallBack implements BaseProtocol.HttpListener<StoreHomeBean> {
        @Override
        public void onFailure(Exception e) {
            showErrorView();
        }

        @Override
        public void onSuccess(StoreHomeBean data) {
            // A null response or any code other than SuccessCode shows the empty view and stops
            // before the holder is built.
            if (data == null || !UIUtils.getString(R.string.SuccessCode).equals(data.code)) {
                showEmptyView();
                return;
            }
            StoreHomeHolder holder = new StoreHomeHolder(mContext);
            holder.setData(data.data);
            setBarTitle(data.data.storeName);
            addView(holder.getRootView());
        }

        @Override
        public void onLoadingCache(StoreHomeBean data) {

        }
    }
}
