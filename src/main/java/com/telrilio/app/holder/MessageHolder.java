/*
 * Shows one message row. refreshView fills in the trimmed title, a shortened creation date and the
 * content, and it picks an icon from readFlag. setReadMsg can switch that same icon later without
 * new data.
 */
package com.telrilio.app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.bean.IShowMassager;
import com.telrilio.app.utils.UIUtils;

/**
 * 消息holder
 * 
 *
 */
public class MessageHolder extends BaseHolder<IShowMassager.Message> {

	public static final int readState = 1;

	/**
	 * 消息，未阅读
	 */
	private final int noReadState = 0;
	private ImageView ivMessageItemIcon;
	private TextView tvMessageItemTitle;
	private TextView tvMessageItemDate;
	private TextView tvDes;
	private View view;

	private final String defaultDateFormat = "yyyy-MM-dd HH:mm";

	private void assignViews(View view) {
		ivMessageItemIcon = (ImageView) view.findViewById(R.id.iv_message_item_icon);
		tvMessageItemTitle = (TextView) view.findViewById(R.id.tv_message_item_title);
		tvMessageItemDate = (TextView) view.findViewById(R.id.tv_message_item_date);
		tvDes = (TextView) view.findViewById(R.id.tv_message_item_content);
	}

	@Override
	public void refreshView() {
		IShowMassager.Message msg = getData();
		tvMessageItemTitle.setText(msg.title.trim());
		// Takes characters from index 5 up to the first space, so a time in yyyy-MM-dd HH:mm form
		// shows as MM-dd. createTime must contain a space after index 5.
		tvMessageItemDate.setText(msg.createTime.substring(5, msg.createTime.indexOf(" ")));
		tvDes.setText(msg.content);
		ivMessageItemIcon.setImageResource(msg.readFlag == noReadState ? R.mipmap.jiayuan : R.mipmap.email);
	}

	@Override
	public View initView() {
		view = View.inflate(UIUtils.getContext(), R.layout.content, null);
		assignViews(view);
		return view;
	}

	/**
	 * 设置阅读消息样式
	 * 
	 * @param isRead
	 */
	public void setReadMsg(boolean isRead) {
		ivMessageItemIcon.setImageResource(isRead ? R.mipmap.email : R.mipmap.jiayuan);
	}

}
