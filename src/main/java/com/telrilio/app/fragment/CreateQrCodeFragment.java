/*
 * Builds a link carrying the store id, the organisation id and the current member's id as the
 * recommending member. It encodes that link into a 2D code bitmap and shows it on a page inflated
 * from org_qr_code.
 */
package com.telrilio.app.fragment;

import android.view.View;
import android.widget.ImageView;

import com.telrilio.app.R;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.utils.ZxingCode;

public class CreateQrCodeFragment extends TabFragment<StoreHomeBean.StoreHome> {

	@Override
	public void initData() {
		setBarTitle(UIUtils.getString(R.string.qr_code));
		// getData() must be a non-null StoreHome; its storeId and orgId are put into the link as
		// they are.
		StoreHomeBean.StoreHome data = getData();
		AccountFactory.getInstance();
		IShowAccount iShowAccount = AccountFactory.getIShowAccount();
		// Parameter names come from string resources. Each value follows "=" and the pairs are
		// joined with "&", e.g. name1=storeId&name2=orgId&name3=memberId.
		String url = "http://qr.example/syn/addmemberobject.noth?" + UIUtils.getString(R.string.OldStoreIdParams)
				+ "=" + data.storeId + "&" + UIUtils.getString(R.string.OldOrgIdParams) + "=" + data.orgId + "&"+UIUtils.getString(R.string.OldRecommendMemberParams)+"="+iShowAccount.getMemberId();
		LogUtils.d(CreateQrCodeFragment.class.getName(), url);
		View view = View.inflate(UIUtils.getContext(), R.layout.org_qr_code, null);
		ImageView image = (ImageView) view.findViewById(R.id.iv_org_qr_code);
		// Create2DCode turns the whole URL string into the bitmap shown in the ImageView.
		image.setImageBitmap(ZxingCode.Create2DCode(url));
		addView(view);
	}
}
