/*
 * Sends an add-member request to a given URL while a loading dialog is shown, then sorts the
 * reply. A new membership goes to the subclass's initView. An existing membership refreshes or
 * reopens the organisation home in DetailActivity, depending on the handler type. A closed
 * merchant gets a dialog. Subclasses supply initView, showErrorView and showEmptyView. After every
 * reply or failure, all open CaptureActivity screens are closed.
 */
package com.telrilio.app.api;

import android.content.Context;
import android.os.Bundle;

import com.telrilio.app.CaptureActivity;
import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.base.BaseApplication;
import com.telrilio.app.bean.IShowAddMember;
import com.telrilio.app.holder.AddMemberHolder;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.manager.LoadingDialogManager;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.AddMemberProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.List;

/**
 * 添加会员处理逻辑
 */
public abstract class AddMemberHandler {
	private static final String TAG = "QrCodeHandler";
	/**
	 * Set by each handler call and read when the reply arrives, so a second call before the first
	 * reply changes which branch the first reply takes.
	 */
	private HandlerType type;

	public enum HandlerType {
		QRCODE,QRCODE_PAY,UNIONT
	}

	private LoadingDialogManager manager;
	private Context context;

	public AddMemberHandler(Context context){
		this.context = context;
		this.manager = new LoadingDialogManager(context);
	}

	/**
	 * url is the full request address and is sent as a GET.
	 */
	public void handler(String url, HandlerType type) {
		this.type = type;
		if(type == HandlerType.UNIONT){
			// A static field, so the value is shared by every AddMemberHolder. It must be set
			// before the request, and it is TYPE_1 for UNIONT and TYPE_0 otherwise.
			AddMemberHolder.type = AddMemberHolder.TYPE_1;
		}else{
			AddMemberHolder.type = AddMemberHolder.TYPE_0;
		}
		// Shown here and dismissed first in both callbacks, so each request closes its own dialog.
		manager.show();
		AddMemberProtocol protocol = new AddMemberProtocol();
		protocol.setAddress(url);
		protocol.getDataForNetByGet(new AddMemberHttpListener());
	}

	class AddMemberHttpListener extends AbstactHttpListener<IShowAddMember> {

		@Override
		public void onFailure(Exception ex) {
			manager.dismiss();
			LogUtils.i(TAG,"Exception="+ex);
			showErrorView();
			checkCapture();
		}

		@Override
		public void onSuccess(IShowAddMember result) {
			manager.dismiss();
			// A null result goes to showEmptyView; a reply with an unlisted code does nothing
			// beyond closing capture screens.
			if(result != null) {
				LogUtils.i(TAG, "IShowAddMember=" + result.toString());

				String code = result.code;
				if (UIUtils.getString(R.string.SuccessCode).equals(code)) {//添加会员成功
					initView(result.data);
				} else if (UIUtils.getString(R.string.MemberExistCode).equals(code)) {//已是会员
					// The context must be a DetailActivity for this branch.
					DetailActivity activity = (DetailActivity) context;
					switch (type) {
						case QRCODE://刷新门店首页
						case QRCODE_PAY:
							// QRCODE and QRCODE_PAY refresh the current organisation home in place
							// with the returned store, org and name.
							activity.orgHome().setParams(result.data.storeId, result.data.orgId, result.data.storeName);
							break;
						case UNIONT://去门店首页
							Bundle bundle = new Bundle();
							bundle.putString(UIUtils.getString(R.string.OrgIdParams), result.data.orgId);
							bundle.putString(UIUtils.getString(R.string.StoreIdParams), result.data.storeId);
							bundle.putString(UIUtils.getString(R.string.StoreNameParams), result.data.storeName);
							bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.OrgHome));
							// The new DetailActivity is started before the current one finishes,
							// so the user lands on the organisation home.
							CommonUtil.intent2Element(context, DetailActivity.class, bundle);
							activity.finish();
							break;
					}
				} else if (UIUtils.getString(R.string.AddMemberNotOrgCode).equals(code)) {//未营业
					DialogManager.showOkDialog(context, "该商户暂时未营业!");
				}
			}else{
				showEmptyView();
			}
			checkCapture();
		}
	}

	/**
	 * Closes every CaptureActivity in the application's activity list, so none stays open after an
	 * add-member reply or failure.
	 */
	private void checkCapture() {
		BaseApplication application = UIUtils.getContext();
		List<BaseActivity> activities = application.getAllActivitys();
		for (BaseActivity activity : activities) {
			if(activity instanceof CaptureActivity)
				activity.finish();
		}
	}


	/*
	* 处理各自逻辑
	 */
	protected abstract void initView(IShowAddMember.MemberData data);
	/**
	 * Called on a network failure, before capture screens are closed.
	 */
	protected abstract void showErrorView();
	/**
	 * Called when the reply body is null.
	 */
	protected abstract void showEmptyView();
}
