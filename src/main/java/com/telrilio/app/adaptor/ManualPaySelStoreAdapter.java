/*
 * Lets the user pick a store for manual payment from the store list it inherits from
 * StoreItemListAdapter. A tap on an open store posts a STORE_602 record, then uses
 * CheckOrderProtocol to ask the server whether the store's organization has an unpaid order. If it
 * does, a dialog offers to open the order payment page. If it does not, the store's ids and name
 * go to the manual input pay screen of the hosting DetailActivity.
 */
package com.telrilio.app.adaptor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.AppRecordHandler;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.bean.CreateOrderBean;
import com.telrilio.app.bean.IShowOrgInfo;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.holder.StoreHomeHolder;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.CheckOrderProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

import java.util.List;

public class ManualPaySelStoreAdapter extends StoreItemListAdapter {

	public ManualPaySelStoreAdapter(List<IShowOrgInfo.StoreItem> data, AbsListView absListView, Context context) {
		super(data, absListView, context);
	}

	@Override
	public boolean hasMore() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is one ahead of the data index.
		final IShowOrgInfo.StoreItem storeItem = getData().get(position - 1);
		// 不是营业状态直接提示并返回
		if (storeItem.status != 0) {

			CommonUtil.showToast("该门店已暂停营业");
			return;
		}

		AppRecordHandler.getInstance().post(context, storeItem.orgId, storeItem.storeId, AppRecordHandler.AppRecordType.STORE_602);

		CheckOrderProtocol protocol = new CheckOrderProtocol();
		protocol.setParams(storeItem.orgId);

		protocol.getDataFromNet(new BaseProtocol.HttpListener<CreateOrderBean>() {
			@Override
			public void onSuccess(CreateOrderBean createOrderBean) {
				// A null reply, or a code that differs from the SuccessCode string, shows the busy
				// message and stops, so data is read only from a successful reply.
				if (createOrderBean == null || !UIUtils.getString(R.string.SuccessCode).equals(createOrderBean.code)) {
					CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
					return;
				}

				// 是否有未支付订单
				if (StoreHomeHolder.orderTag.equals(createOrderBean.data.flag)) {
					// 提示组织内的未支付门店提示
					String promptContent = "您在" + storeItem.storeName + "有一个未支付的订单，请先支付或者联系商家取消，否则无法生成新的订单。";
					DialogManager.showDialogYesNo(context, UIUtils.getString(R.string.goto_pay), promptContent, new DialogManager.OnYesNoClickListener() {
						@Override
						public void onYesClick(View v) {
							// Choosing yes opens DetailActivity on the OrderPay fragment for this
							// organization and finishes the current activity, which must be a
							// BaseActivity.
							Bundle orderDatialBundle = new Bundle();
							orderDatialBundle.putString(UIUtils.getString(R.string.OrgIdParams), storeItem.orgId);
							orderDatialBundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.OrderPay));
							CommonUtil.intent2Element(context, DetailActivity.class, orderDatialBundle);
							((BaseActivity)context).finish();
						}
					});
				} else {
					// 跳转到门店主页的提交订单界面
					StoreHomeBean storeHomeBean = new StoreHomeBean();
					// StoreHome is an inner class, so it is created through a StoreHomeBean
					// instance, and only the three fields set below are filled.
					StoreHomeBean.StoreHome storeHome = storeHomeBean.new StoreHome();
					storeHome.storeId = storeItem.storeId;
					storeHome.orgId = storeItem.orgId;
					storeHome.storeName = storeItem.storeName;
					((DetailActivity) context).manualInputPay().setData(storeHome);
				}
			}

			@Override
			public void onFailure(Exception e) {
				// A network failure shows the disconnect message, and onLoadingCache ignores
				// cached results.
				CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
			}

			@Override
			public void onLoadingCache(CreateOrderBean cache) {

			}
		});
	}
}
