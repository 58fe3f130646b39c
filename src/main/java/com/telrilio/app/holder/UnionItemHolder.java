package com.telrilio.app.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UnionItemHolder extends BaseHolder<StoreHomeBean.OrgUnion> {

    private ImageView ivMessageItemIcon;
    private TextView tvMessageItemTitle;
    private TextView tvMessageItemDate;
    private TextView tvMessageItemContent;

    private void assignViews(View view) {
        ivMessageItemIcon = (ImageView) view.findViewById(R.id.iv_message_item_icon);
        tvMessageItemTitle = (TextView) view.findViewById(R.id.tv_message_item_title);
        tvMessageItemDate = (TextView) view.findViewById(R.id.tv_message_item_date);
        tvMessageItemContent = (TextView) view.findViewById(R.id.tv_message_item_content);
        tvMessageItemDate.setVisibility(View.GONE);
    }

    private ImageLoader loader;
    private DisplayImageOptions options;

    @Override
    public void refreshView() {
        StoreHomeBean.OrgUnion data = getData();
        if (data != null) {
            String url = Constants.LOGO_URL + data.orgLogo;
            tvMessageItemTitle.setText(data.orgName);
            tvMessageItemContent.setText(UIUtils.getString(R.string.add_member));
            loader.displayImage(url , ivMessageItemIcon ,options);
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.member_union, null);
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
