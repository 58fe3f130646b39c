/*
 * Lists the union organisations shown on a store home page, and a tap asks the server whether the
 * user is already a member of the tapped organisation. If so, the store controller opens that
 * organisation. Otherwise an add-member URL is built and handed to the hosting DetailActivity's
 * add-member handling with the UNIONT type. A network failure and an empty reply each show a
 * toast. No paging.
 */
package com.telrilio.app.adaptor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.AddMemberHandler;
import com.telrilio.app.api.impl.StoreController;
import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.bean.IsMembemBean;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.holder.BaseHolder;
import com.telrilio.app.holder.UnionItemHolder;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.IsMembemProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.List;

public class StoreHomeUnionAdapter extends SuperBaseAdapter<StoreHomeBean.OrgUnion> implements AdapterView.OnItemClickListener {

    /**
     * Must be a DetailActivity for the non-member branch, which casts it.
     */
    private Context mContext;

    public StoreHomeUnionAdapter(List<StoreHomeBean.OrgUnion> unions, AbsListView listView, Context context) {
        super(unions, listView);
        listView.setOnItemClickListener(this);
        this.mContext = context;
    }

    @Override
    public BaseHolder getHolder() {
        return new UnionItemHolder();
    }

    @Override
    public List<StoreHomeBean.OrgUnion> onLoadMore() {
        return null;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 maps to data index 0.
        StoreHomeBean.OrgUnion orgUnion = getData().get(position -1);
        IsMembemProtocol protocol = new IsMembemProtocol();
        protocol.setParams(orgUnion.orgId);
        // The org id is copied into the callback so the reply handler knows which union was
        // tapped.
        protocol.getDataFromNet(new IsMemberCallBack(orgUnion.orgId));
    }

    /**
     * Inner, non-static class so it can reach mContext of the adapter.
     */
    class IsMemberCallBack extends AbstactHttpListener<IsMembemBean> {
        private String orgId ;

        public IsMemberCallBack(String orgId) {
            this.orgId = orgId;
        }

        @Override
        public void onFailure(Exception e) {
            CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
        }

        @Override
        public void onSuccess(IsMembemBean result) {
            if(result != null) {
                // Only the success code counts as already a member; any other code leads to the
                // add-member path.
                if(UIUtils.getString(R.string.SuccessCode).equals(result.code)){//直接跳转到门店列表
                    StoreController storeController = new StoreController();
                    storeController.controller(mContext, orgId,null);
                }else{
                    Bundle bundle = new Bundle();
                    // For org id "42" the URL is Add_MEMBER_URL, then "?", the old-org parameter
                    // name, "=42&", the old-store parameter name and "=", so the store id is left
                    // empty.
                    String addMember = Constants.Add_MEMBER_URL+"?"+UIUtils.getString(R.string.OldOrgIdParams)+"="+orgId+"&"+UIUtils.getString(R.string.OldStoreIdParams)+"=";
                    bundle.putString(UIUtils.getString(R.string.AddMemberQrCodeParams),addMember);
                    ((DetailActivity)mContext).addmemberHandler(addMember, AddMemberHandler.HandlerType.UNIONT);
                }
            }else{
                // A null body is reported as a busy system, not as a network fault.
                CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
            }
        }
    }
}
