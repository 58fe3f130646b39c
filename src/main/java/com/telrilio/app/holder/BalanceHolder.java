/*
 * Binds one balance entry of an organisation (logo, name, balance and validity range) and starts
 * the recharge flow from its button. The holder is itself the click listener for the item button
 * and for the confirm and close buttons of the store-picker dialog, dispatching by view id.
 * Recharge first checks a cached consent flag for the organisation, then chooses the store:
 * several stores open a dialog whose adapter and AlertDialog are kept in fields for onClick, one
 * store goes straight to the recharge fragment, and none gives a toast. The chosen store id and
 * the whole item are then passed to the fragment returned by DetailActivity.rechargeRecord().
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.adaptor.SelectStoreAdapter;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.bean.IShowBalanceInfo;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.utils.CacheUtil;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.SuperListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 余额充值的item
 */
public class BalanceHolder extends BaseHolder<IShowBalanceInfo.BalanceItem> implements
        View.OnClickListener {
    private TextView tvBalanceItemName;
    private Button btnBalanceItemImmediate;
    private TextView tvBalanceItemValue;
    private TextView tvBalanceItemEffectiveDate;
    /**
     * Set on each refreshView and read by every later step of the recharge flow, so setData must
     * run before the button is used.
     */
    private IShowBalanceInfo.BalanceItem data;
    private DisplayImageOptions options;
    private ImageLoader loader;
    private ImageView ivBalanceItemLogo;
    private String Tag = "BalanceHolder";
    /**
     * Both are set only in the multi-store branch of gotoSelectedStore and used by onClick for the
     * confirm and close buttons of that dialog.
     */
    private AlertDialog alertDialog;
    private SelectStoreAdapter adapter;

    public BalanceHolder(Context context) {
        super(context);
    }

    private void assignViews(View view) {
        ivBalanceItemLogo = (ImageView) view.findViewById(R.id.iv_balance_item_logo);
        tvBalanceItemName = (TextView) view.findViewById(R.id.tv_balance_item_name);
        tvBalanceItemValue = (TextView) view.findViewById(R.id.tv_balance_item_value);
        tvBalanceItemEffectiveDate = (TextView) view.findViewById(R.id.tv_balance_item_effective_date);
        btnBalanceItemImmediate = (Button) view.findViewById(R.id.btn_balance_item_immediate);
    }

    @Override
    public void refreshView() {
        data = getData();
        if (data != null) {
            // orgLogo is a path appended to LOGO_URL; loader and options come from
            // initImageLoader, which initView runs first.
            String logoUrl = Constants.LOGO_URL + data.orgLogo;
            loader.displayImage(logoUrl, ivBalanceItemLogo, options);
            tvBalanceItemName.setText(data.orgName);
            tvBalanceItemValue.setText(data.memberMoney);
            // Shows the formatted creation date, then " 至 ", then the formatted expiry date.
            tvBalanceItemEffectiveDate.setText(CommonUtil.getDateFormat(data.memberCreate) + " 至 " + CommonUtil.getDateFormat(data.memberExpire));
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.balance_item, null);
        assignViews(view);
        initImageLoader(R.mipmap.weishangchuan);
        initEvent();
        return view;
    }

    /**
     * 初始化图片加载器
     *
     * @param loadingImage
     */
    private void initImageLoader(int loadingImage) {
        // An empty URI and a failed load both show the given placeholder; images are cached in
        // memory and on disk.
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(loadingImage)
                .showImageOnFail(loadingImage)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        btnBalanceItemImmediate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_balance_item_immediate:
                recharge();
                break;
            case R.id.btn_select_level_commit:
                // adapter stays null until the multi-store dialog has been built.
                if (adapter != null) {
                    gotoRecharge(adapter.getIndex());
                }
                break;
            case R.id.ib_select_level_close:
                alertDialog.dismiss();
                break;
        }
    }

    /**
     * 跳到充值界面
     *
     * @param index
     */
    private void gotoRecharge(int index) {
        // -1 means no store selected: a toast is shown and the dialog stays open.
        if (index == -1) {
            CommonUtil.showToast(UIUtils.getString(R.string.pls_select_store));
        } else {
            SuperFragment tabFragment = ((DetailActivity) (getContext())).rechargeRecord();
            Bundle bundle = new Bundle();
            IShowBalanceInfo.StoreInfo storeInfo = data.stores.get(index);
            // storeId + "" turns the id into the String that putString takes.
            bundle.putString(UIUtils.getString(R.string.StoreIdParams), storeInfo.storeId + "");
            tabFragment.setArguments(bundle);
            //传起来
            tabFragment.setData(data);
            alertDialog.dismiss();
        }
    }

    /**
     * 充值
     */
    private void recharge() {
        LogUtils.i(Tag, "立即充值");
        // Consent is kept per organisation id in CacheUtil.
        boolean protocolState = CacheUtil.getProtocolValue(data.orgId);
        //如果没有同意充值协议
        if (!protocolState) {
            // Without consent the protocol holder receives this item and a listener that continues
            // to store selection when it fires.
            RechargeProtocolHolder holder = new RechargeProtocolHolder(getContext());
            //传递参数
            holder.setData(data);
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳到选择门店
                    gotoSelectedStore();
                }
            });
        } else {
            //跳到选择门店
            gotoSelectedStore();
        }
    }

    /**
     * 跳到选择商户界面
     */
    private void gotoSelectedStore() {
        // Null stores does nothing; otherwise the size chooses between the dialog, direct recharge
        // and the no-store toast.
        if (data.stores != null) {
            if (data.stores.size() > 1) {
                //显示弹出框
                View inflate = View.inflate(UIUtils.getContext(), R.layout.select_level, null);
                //为关闭按钮添加监听
                inflate.findViewById(R.id.ib_select_level_close).setOnClickListener(this);
                TextView tvSelectLevelTitle = (TextView) inflate.findViewById(R.id.ib_select_level_title);
                tvSelectLevelTitle.setText(UIUtils.getString(R.string.pls_select_store));
                SuperListView lvSelectLevel = (SuperListView) inflate.findViewById(R.id.lv_select_level);
                Button btnSelectLevelCommit = (Button) inflate.findViewById(R.id.btn_select_level_commit);
                btnSelectLevelCommit.setOnClickListener(this);

                //绑定适配器
                lvSelectLevel.setAdapter(adapter = new SelectStoreAdapter(data.stores, lvSelectLevel));

                alertDialog = DialogManager.showDialogByView(getContext(), inflate);
            } else if (data.stores.size() == 1) {
                gotoRecharge();
            } else {
                CommonUtil.showToast(UIUtils.getString(R.string.org_no_store));
            }
        }
    }

    /**
     * 只有一个门店时直接跳到充值界面
     */
    private void gotoRecharge() {
        // Same hand-off as gotoRecharge(int) with index 0, but no dialog is open here, so nothing
        // is dismissed.
        SuperFragment tabFragment = ((DetailActivity) (getContext())).rechargeRecord();
        Bundle bundle = new Bundle();
        bundle.putString(UIUtils.getString(R.string.StoreIdParams), data.stores.get(0).storeId);
        tabFragment.setArguments(bundle);
        //传起来
        tabFragment.setData(data);
    }
}
