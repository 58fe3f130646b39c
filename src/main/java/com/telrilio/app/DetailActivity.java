/*
 * Shows one screen chosen by the intent that started it. initView reads a bundle from the intent,
 * takes a fragment key string from that bundle and calls the matching screen method. Each screen
 * method goes through setObjectFragment, which asks FragmentFactory for a fragment of the given
 * class under a tag string, hands it the whole launch bundle and pushes it onto the back stack.
 * The add-member and QR code pay screens are opened by handler objects instead: their callbacks
 * open the fragment only once a result arrives, then either pass it data or give it a one-entry
 * marker bundle and show its error view. bundleExtra is set only in initView, so that must run
 * before any other screen method is used; the getters find fragments already added, by the same
 * tag strings.
 */
package com.telrilio.app;

import android.os.Bundle;
import android.view.View;

import com.telrilio.app.api.AddMemberHandler;
import com.telrilio.app.api.QrCodePayHandler;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.bean.IShowAddMember;
import com.telrilio.app.bean.OrderDishBean;
import com.telrilio.app.factory.FragmentFactory;
import com.telrilio.app.fragment.AccountSetFragment;
import com.telrilio.app.fragment.AddMemberFragment;
import com.telrilio.app.fragment.BalanceFragment;
import com.telrilio.app.fragment.CouponDetailFragment;
import com.telrilio.app.fragment.CouponsFragment;
import com.telrilio.app.fragment.CreateQrCodeFragment;
import com.telrilio.app.fragment.FeedBackFragment;
import com.telrilio.app.fragment.InputPayFragment;
import com.telrilio.app.fragment.MainSystemFragment;
import com.telrilio.app.fragment.MainSystemHelpFragment;
import com.telrilio.app.fragment.MainSystemWoFragment;
import com.telrilio.app.fragment.ManualInputPayFragment;
import com.telrilio.app.fragment.MemberCardFragment;
import com.telrilio.app.fragment.MessageDetailFragment;
import com.telrilio.app.fragment.NewGuideFragment;
import com.telrilio.app.fragment.NoCouponFragment;
import com.telrilio.app.fragment.OrderDetailFragment;
import com.telrilio.app.fragment.OrderPayFragment;
import com.telrilio.app.fragment.OrdersFragment;
import com.telrilio.app.fragment.OrgHomeFragment;
import com.telrilio.app.fragment.PayResultFragment;
import com.telrilio.app.fragment.QrCodePayFragment;
import com.telrilio.app.fragment.RechargeFragment;
import com.telrilio.app.fragment.ResetPayPasswordFragment;
import com.telrilio.app.fragment.ResetPayPasswordNextFragment;
import com.telrilio.app.fragment.ScoreListFragment;
import com.telrilio.app.fragment.SelMemberCardFragment;
import com.telrilio.app.fragment.SelStoreItemFragment;
import com.telrilio.app.fragment.SetPayPasswordFragment;
import com.telrilio.app.fragment.StoreItemFragment;
import com.telrilio.app.fragment.StoreMapFragment;
import com.telrilio.app.fragment.UpdateMobileFragment;
import com.telrilio.app.fragment.UpdateMobileNextFragment;
import com.telrilio.app.fragment.UpdatePasswordFragment;
import com.telrilio.app.fragment.UpdatePayPasswordFragment;
import com.telrilio.app.fragment.VerifyCodeHelpFragment;
import com.telrilio.app.fragment.WebViewFragment;
import com.telrilio.app.utils.UIUtils;

public class DetailActivity extends BaseActivity implements View.OnClickListener{

    private final String TAG = DetailActivity.class.getSimpleName();
    /**
     * Key that picks the screen, read from the launch bundle; initView compares it against string
     * resources.
     */
    private String currentFragment;
    /**
     * Launch bundle, kept so that setObjectFragment can pass it to every fragment it creates and
     * orgHome can read store fields from it; null until initView runs.
     */
    private Bundle bundleExtra;

    @Override
    public void initView() {
        // The launching intent must carry this bundle, because the next line reads from it without
        // a null check.
        bundleExtra = getIntent().getBundleExtra(UIUtils.getString(R.string.BundleParams));
        currentFragment = bundleExtra.getString(UIUtils.getString(R.string.CurrentFragmentParams));

        // The resource string calls equals(), not currentFragment, so a null or unknown key
        // matches no branch and no fragment is shown.
        if (UIUtils.getString(R.string.FeedBack).equals(currentFragment)){
            feedBack();
        }else if(UIUtils.getString(R.string.StoreItem).equals(currentFragment)){
            storeItem(UIUtils.getString(R.string.StoreItem));
        }else if(UIUtils.getString(R.string.AddMember).equals(currentFragment)){
            // Only this branch reads a URL from the bundle; it goes to the add-member handler as a
            // QR code source.
            String url = bundleExtra.getString(UIUtils.getString(R.string.AddMemberQrCodeParams));
            addmemberHandler(url, AddMemberHandler.HandlerType.QRCODE);
        }else if(UIUtils.getString(R.string.OrgHome).equals(currentFragment)){
            orgHome();
        }else if(UIUtils.getString(R.string.RechargeRecord).equals(currentFragment)){
            rechargeRecord();
        }else if(UIUtils.getString(R.string.OrderItemList).equals(currentFragment)){
            orderItemList();
        }else if(UIUtils.getString(R.string.BalanceItemList).equals(currentFragment)){
            balanceItemList();
        }else if(UIUtils.getString(R.string.CouponDetail).equals(currentFragment)){
            couponDetail();
        }else if(UIUtils.getString(R.string.CouponItemList).equals(currentFragment)){
            coupons();
        }else if(UIUtils.getString(R.string.CreateQrCode).equals(currentFragment)){
            createQrCode();
        } else if (UIUtils.getString(R.string.OrderDetail).equals(currentFragment)){
            orderDatial();
        }else if (UIUtils.getString(R.string.OrderPay).equals(currentFragment)){
            orderPay();
        } else if (UIUtils.getString(R.string.MessageDetail).equals(currentFragment)){
            messageDetail();
        } else if (UIUtils.getString(R.string.InputPay).equals(currentFragment)){
            inputPay();
        } else if (UIUtils.getString(R.string.AccountSet).equals(currentFragment)){
            setAccount();
        } else if (UIUtils.getString(R.string.MainSystem).equals(currentFragment)){
            setMainSystem();
        } else if (UIUtils.getString(R.string.PayResult).equals(currentFragment)){
            payResult();
        } else if (UIUtils.getString(R.string.Webview).equals(currentFragment)){
            webView();
        } else if (UIUtils.getString(R.string.NewGuide).equals(currentFragment)){
            // NewGuide has no named helper method, so the fragment is created here directly.
            setObjectFragment(UIUtils.getString(R.string.NewGuide), NewGuideFragment.class);
        } else if (UIUtils.getString(R.string.QrCodePay).equals(currentFragment)){

            // The array must hold at least four entries in the order trade number, org id, store
            // id, computor id; for example {"T1", "O2", "S3", "C4"} calls qrCodePayHandler("T1",
            // "O2", "S3", "C4").
            String[] qrCodeParams = bundleExtra.getStringArray(UIUtils.getString(R.string.QrCodeParams));
            if (qrCodeParams != null){
                String tradeNo = qrCodeParams[0];
                String orgId = qrCodeParams[1];
                String storeId = qrCodeParams[2];
                String computorId = qrCodeParams[3];
                qrCodePayHandler(tradeNo, orgId, storeId, computorId);
            }else{
                // Without the array, org and store ids come from separate keys, and trade number
                // and computor id are passed as null.
                String orgId = bundleExtra.getString(UIUtils.getString(R.string.OrgIdParams));
                String storeId = bundleExtra.getString(UIUtils.getString(R.string.StoreIdParams));
                qrCodePayHandler(null, orgId, storeId, null);
            }

        } else if (UIUtils.getString(R.string.SelMemberCard).equals(currentFragment)){
            selMemberCard();
        } else if (UIUtils.getString(R.string.MemberCard).equals(currentFragment)){
            membercard();
        }else if (UIUtils.getString(R.string.ScoreList).equals(currentFragment)){
            scoreListView();
        }

    }


    /**
     * Builds a one-off AddMemberHandler whose callbacks all reach the fragment through
     * addMember(), so the fragment is created and stacked only when handler() reports a result.
     */
    public void addmemberHandler(String url, AddMemberHandler.HandlerType handlerType){

        AddMemberHandler addMemberHandler = new AddMemberHandler(DetailActivity.this) {
            @Override
            protected void showErrorView() {
                AddMemberFragment addMemberFragment = (AddMemberFragment) addMember();
                // Replaces the fragment's arguments with a single entry mapping the AddMember tag
                // to the error marker, then shows the error view.
                addMemberFragment.setArguments(param(UIUtils.getString(R.string.ErrorParams)));
                addMemberFragment.showErrorView();
            }

            @Override
            protected void showEmptyView() {
                AddMemberFragment addMemberFragment = (AddMemberFragment) addMember();
                // The empty case calls the same showErrorView, so only the EmptyParams marker in
                // the arguments tells it apart from the error case.
                addMemberFragment.setArguments(param(UIUtils.getString(R.string.EmptyParams)));
                addMemberFragment.showErrorView();
            }

            @Override
            protected void initView(IShowAddMember.MemberData iShowAddMember) {
                // On success, the member data goes to the fragment through setData and no marker
                // bundle is set.
                addMember().setData(iShowAddMember);
            }

            // Fixes the key to the AddMember tag, so callbacks pass only the marker.
            private Bundle param(String marker){
                return DetailActivity.this.param(UIUtils.getString(R.string.AddMember), marker);
            }
        };

        addMemberHandler.handler(url, handlerType);
    }

    /**
     * Returns a one-entry bundle: param("AddMember", "Error") yields a bundle whose "AddMember"
     * key holds "Error", where those strings are whatever the resources hold.
     */
    private Bundle param(String tag, String marker){
        Bundle bundle = new Bundle();
        bundle.putString(tag, marker);
        return bundle;
    }



    /**
     * Mirrors addmemberHandler for payment: trade number and computor id may be null when initView
     * had no parameter array, and the callbacks open QrCodePayFragment only when a result comes
     * back.
     */
    public void qrCodePayHandler(String tradeNo, String orgId, String storeId, String computorId){
        QrCodePayHandler qrCodePayHandler = new QrCodePayHandler(DetailActivity.this) {
            @Override
            protected void showView(OrderDishBean.OrderData data) {
                // The order data goes straight to the fragment, with no marker bundle.
                qrCodePay().setData(data);
            }

            // Takes the same steps as the error callback below, including the ErrorParams marker.
            @Override
            protected void showEmptyView() {
                QrCodePayFragment qrCodePayFragment = (QrCodePayFragment)qrCodePay();
                qrCodePayFragment.setArguments(param(UIUtils.getString(R.string.ErrorParams)));
                qrCodePayFragment.showErrorView();
            }

            @Override
            protected void showErrorView() {
                QrCodePayFragment qrCodePayFragment = (QrCodePayFragment)qrCodePay();
                qrCodePayFragment.setArguments(param(UIUtils.getString(R.string.ErrorParams)));
                qrCodePayFragment.showErrorView();
            }

            // Fixes the key to the QrCodePay tag, so callbacks pass only the marker.
            private Bundle param(String marker){
                return DetailActivity.this.param(UIUtils.getString(R.string.QrCodePay), marker);
            }

        };
        qrCodePayHandler.handler(tradeNo, orgId, storeId, computorId);
    }


    /**
     * Every screen method ends up here. The fragment is built with the current bundleExtra and
     * stacked under its tag, and it is returned so that callers can set data or params on it.
     */
    public SuperFragment setObjectFragment(String tag, Class<? extends SuperFragment> fragmentClass){

        SuperFragment superFragment = FragmentFactory.createFragmentByClassName(fm, tag, fragmentClass, bundleExtra);
        addFragmentToBackStack(tag, superFragment);
        return superFragment;
    }

    /**
     * 设置主系统
     */
    private void setMainSystem(){
        setObjectFragment(UIUtils.getString(R.string.MainSystem), MainSystemFragment.class);
    }

    /**
     * 意见反馈
     */
    public void feedBack(){
        setObjectFragment(UIUtils.getString(R.string.FeedBack), FeedBackFragment.class);
    }

    /**
     * 门店item
     * @param tag
     */
    public SuperFragment storeItem(String tag){

        return setObjectFragment(tag, StoreItemFragment.class);
    }

    public SuperFragment getStoreItemFragment(){

        // findFragmentByTag returns null when no fragment with this tag has been added, so callers
        // must handle null.
        return (SuperFragment) fm.findFragmentByTag(UIUtils.getString(R.string.StoreItem));
    }


    /**
     * 扫一扫
     */
    public SuperFragment addMember(){
        return setObjectFragment(UIUtils.getString(R.string.AddMember), AddMemberFragment.class);
    }

    /**
     * The fragment is created and stacked first; only then are store params applied to it.
     */
    public SuperFragment orgHome(){

        SuperFragment superFragment = setObjectFragment(UIUtils.getString(R.string.OrgHome), OrgHomeFragment.class);
        // The store fields are read only when the launch bundle holds an org id.
        if (bundleExtra.containsKey(UIUtils.getString(R.string.OrgIdParams))){
            String orgId = bundleExtra.getString(UIUtils.getString(R.string.OrgIdParams));
            // Bundle.getString returns null for a missing key, so storeId or storeName may be null
            // even when orgId is present.
            String storeId = bundleExtra.getString(UIUtils.getString(R.string.StoreIdParams));
            String storeName = bundleExtra.getString(UIUtils.getString(R.string.StoreNameParams));
            // Argument order is store id, org id, store name, which is not the order in which they
            // were read above.
            superFragment.setParams(storeId, orgId, storeName);
        }
        return superFragment;
    }

    public SuperFragment getOrgHomeFragment(){
        // Returns null when no OrgHome fragment has been added.
        return (SuperFragment) fm.findFragmentByTag(UIUtils.getString(R.string.OrgHome));
    }
    /**
     * 门店地图
     */
    public SuperFragment storeMap(){
        return setObjectFragment(UIUtils.getString(R.string.StoreMap), StoreMapFragment.class);
    }

    public SuperFragment rechargeRecord(){
        return setObjectFragment(UIUtils.getString(R.string.RechargeRecord), RechargeFragment.class);
    }

    public SuperFragment orderItemList(){
        return setObjectFragment(UIUtils.getString(R.string.OrderItemList), OrdersFragment.class);
    }

    public SuperFragment balanceItemList(){
        return setObjectFragment(UIUtils.getString(R.string.BalanceItemList), BalanceFragment.class);
    }
    public SuperFragment couponDetail(){
        return setObjectFragment(UIUtils.getString(R.string.CouponDetail), CouponDetailFragment.class);
    }
    public SuperFragment coupons(){
        return setObjectFragment(UIUtils.getString(R.string.CouponItemList), CouponsFragment.class);
    }
    public SuperFragment createQrCode(){
        return setObjectFragment(UIUtils.getString(R.string.CreateQrCode), CreateQrCodeFragment.class);
    }

    public SuperFragment orderDatial(){
        return setObjectFragment(UIUtils.getString(R.string.OrderDetail), OrderDetailFragment.class);
    }

    public SuperFragment orderPay(){
        return setObjectFragment(UIUtils.getString(R.string.OrderPay), OrderPayFragment.class);
    }

    public SuperFragment inputPay(){
        return setObjectFragment(UIUtils.getString(R.string.InputPay), InputPayFragment.class);
    }

    public SuperFragment noCoupon(){
        return setObjectFragment(UIUtils.getString(R.string.NoCoupon), NoCouponFragment.class);
    }

    public SuperFragment messageDetail(){
        return setObjectFragment(UIUtils.getString(R.string.MessageDetail), MessageDetailFragment.class);
    }

    public SuperFragment setAccount(){
        return setObjectFragment(UIUtils.getString(R.string.AccountSet), AccountSetFragment.class);
    }

    public SuperFragment updateMobile(){
        return setObjectFragment(UIUtils.getString(R.string.UpdateMobile), UpdateMobileFragment.class);
    }

    public SuperFragment updateMobileNext(){
        return setObjectFragment(UIUtils.getString(R.string.UpdateMobileNext), UpdateMobileNextFragment.class);
    }



    public SuperFragment sendVerifyCodeHelp(){
        return setObjectFragment(UIUtils.getString(R.string.VerifyCodeHelpFragment), VerifyCodeHelpFragment.class);
    }

    public SuperFragment updatePassword(){
        return setObjectFragment(UIUtils.getString(R.string.UpdatePassword), UpdatePasswordFragment.class);
    }

    /**
     * Returns nothing, unlike most screen methods, so callers cannot reach the new fragment
     * through this call; the same holds for resetPayPassword and setPayPassword.
     */
    public void updatePayPassword(){
        setObjectFragment(UIUtils.getString(R.string.UpdatePayPassword), UpdatePayPasswordFragment.class);
    }

    public void resetPayPassword(){
        setObjectFragment(UIUtils.getString(R.string.ResetPayPassword), ResetPayPasswordFragment.class);
    }

    public SuperFragment resetPayPasswordNext(){
        return setObjectFragment(UIUtils.getString(R.string.ResetPayPasswordNextStep), ResetPayPasswordNextFragment.class);
    }

    public void setPayPassword(){
        setObjectFragment(UIUtils.getString(R.string.SetPayPassword), SetPayPasswordFragment.class);
    }

    public SuperFragment scoreListView(){
        return setObjectFragment(UIUtils.getString(R.string.ScoreList), ScoreListFragment.class);
    }

    public ScoreListFragment getScoreListFragment(){
        // The cast assumes the fragment under the ScoreList tag is a ScoreListFragment; the result
        // is null when none has been added.
        return  (ScoreListFragment)fm.findFragmentByTag(UIUtils.getString(R.string.ScoreList));
    }
    public SuperFragment webView(){
        return setObjectFragment(UIUtils.getString(R.string.Webview), WebViewFragment.class);
    }
    public SuperFragment webWo(){
        // Stacks MainSystemWoFragment under the MaimSystemWo tag.
        return setObjectFragment(UIUtils.getString(R.string.MaimSystemWo), MainSystemWoFragment.class);
    }

    public SuperFragment payResult(){
        return setObjectFragment(UIUtils.getString(R.string.PayResult), PayResultFragment.class);
    }

    public SuperFragment webHelp(){
        // Uses the same MaimSystemWo tag as webWo but builds MainSystemHelpFragment, so a lookup
        // by that tag cannot tell the two apart.
        return setObjectFragment(UIUtils.getString(R.string.MaimSystemWo), MainSystemHelpFragment.class);
    }

    /**
     * Used by the QR pay handler callbacks; each call goes through setObjectFragment again with
     * the QrCodePay tag.
     */
    public SuperFragment qrCodePay(){
        return setObjectFragment(UIUtils.getString(R.string.QrCodePay), QrCodePayFragment.class);
    }

    public SuperFragment selMemberCard(){
        return setObjectFragment(UIUtils.getString(R.string.SelMemberCard), SelMemberCardFragment.class);
    }

    public SuperFragment selStoreItem(){
        return setObjectFragment(UIUtils.getString(R.string.SelStoreItem), SelStoreItemFragment.class);
    }
    public SuperFragment manualInputPay(){

        // Its tag key starts with a lowercase letter (manualInputPay), unlike the other tag
        // resources.
        return setObjectFragment(UIUtils.getString(R.string.manualInputPay), ManualInputPayFragment.class);

    }
    public SuperFragment membercard(){

        return setObjectFragment(UIUtils.getString(R.string.MemberCard), MemberCardFragment.class);

    }
}
