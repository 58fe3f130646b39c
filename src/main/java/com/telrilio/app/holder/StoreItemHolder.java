package com.telrilio.app.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.bean.IShowOrgInfo;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StoreItemHolder extends BaseHolder<IShowOrgInfo.StoreItem> {

    private ImageView ivStoreItemLogo;
    private TextView tvStoreItemName;
    private TextView tvStoreItemDistance;
    private TextView tvStoreItemAddress;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private TextView tvStoreItemStop;

    private void assignViews(View view) {
        ivStoreItemLogo = (ImageView) view.findViewById(R.id.iv_store_item_logo);
        tvStoreItemName = (TextView) view.findViewById(R.id.tv_store_item_name);
        tvStoreItemDistance = (TextView) view.findViewById(R.id.tv_store_item_distance);
        tvStoreItemAddress = (TextView) view.findViewById(R.id.tv_store_item_address);
        tvStoreItemStop = (TextView) view.findViewById(R.id.tv_store_item_stop);
    }


    @Override
    public void refreshView() {
        IShowOrgInfo.StoreItem data = getData();
        if (data != null) {
            String url = Constants.LOGO_URL + data.orgLogo;
            loader.displayImage(url, ivStoreItemLogo, options);
            tvStoreItemName.setText(data.storeName);
            tvStoreItemDistance.setText(data.distanceText);
            tvStoreItemAddress.setText(data.storeAddr);
            if (data.status == 0){
                tvStoreItemStop.setVisibility(View.GONE);
            }else{
                tvStoreItemStop.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.store_item, null);
        assignViews(view);
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.weishangchuan)
                .showImageOnFail(R.mipmap.weishangchuan)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        return view;
    }
}
