/*
 * Shows a join-as-member screen for an organisation and runs the sign-up flow. refreshView fills
 * the logo, names, HTML detail and a banner pager from the bound MemberData, and the join button
 * opens a level-picker dialog. A level with a positive price leads to a payment-method dialog
 * whose confirm sends a third-party order request; the callback then starts an Alipay or WeChat
 * payment according to the payType field set just before that request. A level priced at zero or
 * below is joined directly through addByGeneral, which opens the organisation home in
 * DetailActivity on success. The dialog listeners are inner classes that read the holder's bound
 * data and shared fields.
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.adaptor.SelectLevelAdapter;
import com.telrilio.app.api.AppRecordHandler;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.bean.IShowAddMember;
import com.telrilio.app.bean.PayBean;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.manager.ImageManager;
import com.telrilio.app.pay.AddMemberResultStateImpl;
import com.telrilio.app.pay.AliPay;
import com.telrilio.app.pay.PayEnum;
import com.telrilio.app.pay.WXPay;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.AddMemberPayProtocol;
import com.telrilio.app.protocol.PayType;
import com.telrilio.app.protocol.ThirdOrderPayWXProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.RollViewPager;
import com.telrilio.app.widget.SuperListView;

import java.util.ArrayList;
import java.util.List;

public class AddMemberHolder extends BaseHolder<IShowAddMember.MemberData> implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance; initBanner compares it with TYPE_1 to
     * choose the member_union fallback image, and no other value changes behaviour here.
     */
    public static int type;
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    private Button btnAddMember;
    private TextView tvAddMemberDiscription;
    private ImageView ivAddMemberLogo;
    private ImageView ivOrgStoreLogo;
    private FrameLayout ivAddMemberStoreLogo;
    private TextView tvAddMemberOrgName;
    private TextView tvAddMemberDisclaimer;
    /**
     * Taken from the bound data in refreshView; the level dialog marks selection on these same
     * objects and the commit handler indexes into this list by adapter position.
     */
    private List<IShowAddMember.MemberLevel> memberLevels;
    /**
     * Set just before each request and read in AddMemberCallBack.onSuccess to choose the payment
     * client, so only the most recent request's choice counts.
     */
    private PayType payType;
    /**
     * Reassigned each time showSelectPayDialog builds a dialog; SelectPayTypeListener reads them,
     * so they refer to the most recently shown payment dialog.
     */
    private RadioButton rbPayTypeAlipay;
    private RadioButton rbPayTypeWxpay;

    /**
     * 查找所有的view
     *
     * @param view
     */
    private void assignViews(View view) {
        // Called from initView, which BaseHolder runs inside its constructor; these fields carry
        // no initializers, so the values assigned here are not overwritten afterwards.
        ivAddMemberStoreLogo = (FrameLayout) view.findViewById(R.id.iv_add_member_store_logo);
        ivAddMemberLogo = (ImageView) view.findViewById(R.id.iv_add_member_logo);
        ivOrgStoreLogo = (ImageView) view.findViewById(R.id.iv_org_qr_code);
        tvAddMemberOrgName = (TextView) view.findViewById(R.id.tv_add_member_org_name);
        btnAddMember = (Button) view.findViewById(R.id.btn_add_member);
        tvAddMemberDisclaimer = (TextView) view.findViewById(R.id.tv_add_member_disclaimer);
        tvAddMemberDiscription = (TextView) view.findViewById(R.id.tv_add_member_discription);
    }

    public AddMemberHolder(Context context) {
        super(context);
    }

    @Override
    public void refreshView() {
        // Null data leaves every view as it was.
        IShowAddMember.MemberData memberData = getData();
        if (memberData != null) {
            memberLevels = memberData.intoLevels;

            ImageManager imageManager = ImageManager.getInstance();
            // The placeholder for this logo load is set on the shared ImageManager before the load
            // starts.
            imageManager.setDisplayImageOptions(R.mipmap.weishangchuan);
            imageManager.loaderImage(memberData.orgLogo, ivAddMemberLogo);

            tvAddMemberOrgName.setText(memberData.orgName);
            tvAddMemberDisclaimer.setText(memberData.orgState);
            // detail holds HTML, so it is rendered with its basic markup instead of being shown as
            // raw tags.
            tvAddMemberDiscription.setText(Html.fromHtml(memberData.detail));
            initBanner(memberData);
        }
    }

    /**
     * 初始化banner
     *
     * @param memberData
     */
    private void initBanner(IShowAddMember.MemberData memberData) {
        List<StoreHomeBean.StoreBanner> storeBanner = memberData.storeBanner;
        // Builds two parallel lists so image i and link i come from the same banner; e.g. a banner
        // with url "a.png" yields LOGO_URL + "a.png".
        if (storeBanner != null && storeBanner.size() > 0) {
            List<String> imgUrls = new ArrayList<String>();
            List<String> gotoUrls = new ArrayList<String>();
            for (StoreHomeBean.StoreBanner bannerInfo : storeBanner) {
                String logoUrl = Constants.LOGO_URL + bannerInfo.url;
                imgUrls.add(logoUrl);
                gotoUrls.add(bannerInfo.gotoUrl);
            }

            // Clears any pager from an earlier refresh so repeated setData calls do not stack
            // banners.
            ivAddMemberStoreLogo.removeAllViews();

            RollViewPager viewPager = new RollViewPager(getContext());
            // member_union becomes the pager's default image only when the shared type is TYPE_1.
            if(type == TYPE_1){
                viewPager.setDefaultImage(R.mipmap.member_union);
            }
            viewPager.initData(imgUrls, gotoUrls);
            ivAddMemberStoreLogo.addView(viewPager.getRootView());
        } else {
            // With no banners only the static image view can change, and only for TYPE_1; any
            // other type keeps what the layout shows.
            if(type == TYPE_1){
                ivOrgStoreLogo.setImageResource(R.mipmap.member_union);
            }
        }
    }

    @Override
    public View initView() {

        // Runs from BaseHolder's constructor, before any data is bound, so only view lookup and
        // listener wiring happen here.
        View view = View.inflate(UIUtils.getContext(), R.layout.add_member, null);
        assignViews(view);

        btnAddMember.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // A null or empty level list means nothing can be joined, so a toast is shown instead of
        // the dialog.
        if (memberLevels != null && memberLevels.size() > 0) {
            //先全部设置成未选中
            for (IShowAddMember.MemberLevel memberLevel : memberLevels) {
                // Clears earlier choices so the dialog opens with no level selected and the commit
                // handler sees -1 until the user picks one.
                memberLevel.isSelected = false;
            }
            Context context = getContext();
            View inflate = View.inflate(context, R.layout.select_level, null);
            SuperListView lvSelectLevel = (SuperListView) inflate.findViewById(R.id.lv_select_level);
            Button btnSelectLevelCommit = (Button) inflate.findViewById(R.id.btn_select_level_commit);
            ImageButton ibSelectLevelClose = (ImageButton) inflate.findViewById(R.id.ib_select_level_close);

            SelectLevelAdapter adapter = new SelectLevelAdapter(memberLevels, lvSelectLevel);
            lvSelectLevel.setAdapter(adapter);
            AlertDialog alertDialog = DialogManager.showDialogByView(context, inflate);

            // One listener serves both confirm and close and tells them apart by view id.
            SelectLevelOnClickListener listener = new SelectLevelOnClickListener(alertDialog, adapter);
            btnSelectLevelCommit.setOnClickListener(listener);
            ibSelectLevelClose.setOnClickListener(listener);
        } else {
            CommonUtil.showToast("该商户已暂停营业");
        }
    }

    /**
     * 选择会员等级
     */
    class SelectLevelOnClickListener implements View.OnClickListener {
        private AlertDialog alertDialog;
        private SelectLevelAdapter adapter;

        public SelectLevelOnClickListener(AlertDialog alertDialog, SelectLevelAdapter adapter) {
            this.alertDialog = alertDialog;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_select_level_commit:
                    // -1 means no level was picked: the toast is shown and the early return keeps
                    // the dialog open.
                    int selectedIndex = adapter.getSelectedIndex();
                    if (selectedIndex == -1) {
                        CommonUtil.showToast(UIUtils.getString(R.string.pls_select_store));
                        return;
                    }
                    IShowAddMember.MemberLevel level = memberLevels.get(selectedIndex);
                    // Price chooses the path: e.g. inPrice 30.0 opens the payment dialog, while 0
                    // joins at once through addByGeneral with no payment step.
                    if (level.inPrice > 0) {
                        showSelectPayDialog(level);
                    } else {
                        IShowAddMember.MemberData data = getData();
                        // Empty or null recommender ids are sent as "0".
                        String recommendUser = TextUtils.isEmpty(data.recommendUser) ? "0" : data.recommendUser;
                        String recommendMember = TextUtils.isEmpty(data.recommendMember) ? "0" : data.recommendMember;
                        String orgId = data.orgId;
                        String storeId = data.storeId;
                        String storeName = data.storeName;
                        addByGeneral(level, recommendUser, recommendMember, orgId, storeId, storeName);
                    }
                    break;
            }
            // Reached by the close button, whose id matches no case, and after a valid commit;
            // both close the level dialog.
            alertDialog.dismiss();
        }
    }

    /**
     * 选择支付方式
     *
     * @param level
     */
    private void showSelectPayDialog(IShowAddMember.MemberLevel level) {
        // Reuses the dialog_ok layout and its ids, placing the payment choice inside
        // fl_detail_container.
        View inflate = View.inflate(getContext(), R.layout.dialog_ok, null);
        TextView tvSelectLevelTitle = (TextView) inflate.findViewById(R.id.ib_select_level_title);
        ImageButton ibSelectLevelClose = (ImageButton) inflate.findViewById(R.id.ib_select_level_close);
        FrameLayout flDetailContainer = (FrameLayout) inflate.findViewById(R.id.fl_detail_container);
        Button btnSelectLevelCommit = (Button) inflate.findViewById(R.id.btn_select_level_commit);

        tvSelectLevelTitle.setText(UIUtils.getString(R.string.pay_type));

        //在弹出框中显示选择支付的组件
        View payTypeView = View.inflate(getContext(), R.layout.select_pay_type_item, null);
        TextView tvSelectPayTypeLevel = (TextView) payTypeView.findViewById(R.id.tv_select_pay_type_level);
        TextView tvSelectPayMoney = (TextView) payTypeView.findViewById(R.id.tv_select_pay_money);
        rbPayTypeAlipay = (RadioButton) payTypeView.findViewById(R.id.rb_pay_type_alipay);
        rbPayTypeWxpay = (RadioButton) payTypeView.findViewById(R.id.rb_pay_type_wxpay);

        tvSelectPayTypeLevel.setText(level.levelName);
        // Concatenation prints the price as Java prints a double, e.g. 30 shows as "30.0".
        tvSelectPayMoney.setText(level.inPrice + "");

        flDetailContainer.addView(payTypeView);

        AlertDialog alertDialog = DialogManager.showDialogByView(getContext(), inflate);
        // As with the level dialog, one listener handles confirm and close by view id.
        SelectPayTypeListener listener = new SelectPayTypeListener(alertDialog, level);
        ibSelectLevelClose.setOnClickListener(listener);
        btnSelectLevelCommit.setOnClickListener(listener);
    }

    /**
     * 选择支付方式
     */
    class SelectPayTypeListener implements View.OnClickListener {

        private AlertDialog alertDialog;
        private IShowAddMember.MemberLevel level;

        public SelectPayTypeListener(AlertDialog alertDialog, IShowAddMember.MemberLevel level) {
            this.alertDialog = alertDialog;
            this.level = level;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_select_level_commit:
                    IShowAddMember.MemberData data = getData();
                    String recommendUser = TextUtils.isEmpty(data.recommendUser) ? "0" : data.recommendUser;
                    String recommendMember = TextUtils.isEmpty(data.recommendMember) ? "0" : data.recommendMember;
                    String orgId = data.orgId;
                    String storeId = data.storeId;
                    // Reads the radio buttons stored in holder fields by showSelectPayDialog.
                    boolean rbTypeAlipay = rbPayTypeAlipay.isChecked();
                    boolean rbTypeWxPay = rbPayTypeWxpay.isChecked();

                    // With neither method checked the toast appears and the return leaves the
                    // dialog open.
                    if (!rbTypeAlipay && !rbTypeWxPay) {
                        CommonUtil.showToast(UIUtils.getString(R.string.pay_type));
                        return;
                    }
                    // One protocol object serves both methods; the setter called decides which
                    // order is built, and payType records the choice for the callback.
                    ThirdOrderPayWXProtocol protocol = new ThirdOrderPayWXProtocol();
                    double inPrice = level.inPrice;
                    String giveMoney = level.giveMoney;
                    if (rbTypeAlipay) {
                        payType = PayType.ALI_PAY;
                        // The price goes out as the double's string form, e.g. "30.0"; giveMoney
                        // is passed through as received.
                        protocol.setAliPayParams(orgId, storeId, level.levelId, inPrice + "", giveMoney, recommendUser, recommendMember);
                    } else if (rbTypeWxPay) {
                        payType = PayType.WX_PAY;
                        protocol.setWxParams(orgId, storeId, level.levelId, inPrice + "", giveMoney, recommendUser, recommendMember);
                    }
                    //存到单例
                    AddMemberResultStateImpl.setId(orgId, storeId, data.storeName);
                    protocol.getDataFromNet(new AddMemberCallBack());
            }
            // Close and confirm both dismiss here, confirm only after its request has been sent.
            alertDialog.dismiss();
        }
    }

    /**
     * 第三方支付下单的回调
     */
    class AddMemberCallBack extends AbstactHttpListener<PayBean> {

        @Override
        public void onFailure(Exception e) {
            // Any request exception ends in the network-disconnected toast; nothing is retried.
            CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
        }

        @Override
        public void onSuccess(PayBean payBean) {
            // A null bean or null data ends silently; otherwise data.result is handed unchanged to
            // the chosen payment client.
            if (payBean != null) {
                PayBean.PayRet data = payBean.data;
                if (data != null) {
                    // Branches on the holder field set when the order was placed; ISHOW_PAY, set
                    // by addByGeneral, matches neither case and does nothing here.
                    switch (payType) {
                        case ALI_PAY:
                            AliPay aliPay = new AliPay(PayEnum.ADDMEMBER);
                            // The cast requires the holder's context to be a BaseActivity.
                            aliPay.pay((BaseActivity) getContext(), data.result, "addMember");
                            break;
                        case WX_PAY:
                            WXPay wxPay = new WXPay(getContext(), PayEnum.ADDMEMBER);
                            wxPay.sendPayReq(data.result);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 直接添加
     *
     * @param level
     * @param recommendUser
     * @param recommendMember
     */
    private void addByGeneral(IShowAddMember.MemberLevel level, String recommendUser, String recommendMember, final String orgId, final String storeId, final String storeName) {
        // Joins a free level directly: on the success code it opens DetailActivity on the
        // organisation home for the same org and store, records a 301 event and finishes the
        // current DetailActivity; codes 302 or 303 are recorded before the busy-system toast.
        AddMemberPayProtocol protocol = new AddMemberPayProtocol();
        payType = PayType.ISHOW_PAY;
        protocol.setGeneral(orgId, storeId, level.levelId, level.inPrice + "", level.giveMoney, recommendUser, recommendMember);
        protocol.getDataFromNet(new AbstactHttpListener<SimpleDataBean>() {

            @Override
            public void onFailure(Exception e) {
                CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
            }

            @Override
            public void onSuccess(SimpleDataBean simpleDataBean) {
                if (simpleDataBean != null) {
                    String code = simpleDataBean.code;
                    // 添加成功后跳到商户首页
                    if (UIUtils.getString(R.string.SuccessCode).equals(code)) {
                        // Bundle keys come from string resources, and CurrentFragmentParams is set
                        // to the OrgHome value for the new screen.
                        Bundle bundle = new Bundle();
                        bundle.putString(UIUtils.getString(R.string.OrgIdParams), orgId);
                        bundle.putString(UIUtils.getString(R.string.StoreIdParams), storeId);
                        bundle.putString(UIUtils.getString(R.string.StoreNameParams), storeName);
                        //入驻成功以后
                        bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.OrgHome));
                        CommonUtil.intent2Element(getContext(), DetailActivity.class, bundle);
                        // The record is posted before finish(), and the cast in the next line
                        // requires the context to be a DetailActivity.
                        AppRecordHandler.getInstance().post(getContext(), orgId, storeId, AppRecordHandler.AppRecordType.ADD_MEMBER_301);
                        ((DetailActivity) getContext()).finish();
                    } else {
                        // Only codes equal to the 302 or 303 record types are recorded; every
                        // non-success code, recorded or not, ends with the busy-system toast.
                        if (AppRecordHandler.AppRecordType.IMPORT_ADD_MEMBER_302.getType().equals(simpleDataBean.code)) {
                            AppRecordHandler.getInstance().post(getContext(), orgId, storeId, AppRecordHandler.AppRecordType.IMPORT_ADD_MEMBER_302);
                        } else if (AppRecordHandler.AppRecordType.INVITE_ADD_MEMBER_303.getType().equals(simpleDataBean.code)) {
                            AppRecordHandler.getInstance().post(getContext(), orgId, storeId, AppRecordHandler.AppRecordType.INVITE_ADD_MEMBER_303);
                        }
                        CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
                    }
                } else {
                    // A null response body gets the same toast as a failure code.
                    CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
                }
            }
        });
    }

}
