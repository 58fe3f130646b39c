/*
 * Lists messages. A tap opens the message detail page and asks the server to mark the message
 * read, and a long press offers to delete it. The alert_delete_dialog flag links the two gestures:
 * a long press sets it, taps are ignored while it is set, and the dialog's no button or the delete
 * reply clears it. The context and index fields come from the latest gesture and are shared with
 * the dialog and delete callbacks.
 */
package com.telrilio.app.adaptor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.IPointNotify;
import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.bean.IShowMassager;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.factory.HttpClientFactory;
import com.telrilio.app.holder.BaseHolder;
import com.telrilio.app.holder.MessageHolder;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.DeleteMessageProtocol;
import com.telrilio.app.protocol.IHttpClient;
import com.telrilio.app.utils.CacheUtil;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MassagerAdapter extends SuperBaseAdapter<IShowMassager.Message> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private Context context;
	private int index = 0;

	/**
	 * True while a delete dialog is showing or a delete request is waiting for its reply.
	 */
	private boolean alert_delete_dialog = false;

	public MassagerAdapter(List<IShowMassager.Message> data, AbsListView absListView) {
		super(data, absListView);
		absListView.setOnItemClickListener(this);
		absListView.setOnItemLongClickListener(this);
	}

	public BaseHolder getHolder() {
		return new MessageHolder();
	}

	public List<IShowMassager.Message> onLoadMore() {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!alert_delete_dialog) {
			context = parent.getContext();
			LogUtils.i("MassagerAdapter", "点击消息进入详情" + position);
			index = position - 1;
			final IShowMassager.Message message = getData().get(index);
			// 进入消息详情页
			final Bundle MessageDetailBundle = new Bundle();
			MessageDetailBundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.MessageDetail));
			String title = message.title;
			
			// Drops everything up to and including the first 】. If there is none, indexOf gives
			// -1, so the whole title is kept and trimmed. For example, "【Notice】 Sale" becomes
			// "Sale".
			title = title.substring(title.indexOf("】")+1,title.length()).trim();
			
			MessageDetailBundle.putString("title", title);
			MessageDetailBundle.putString("createTime", message.createTime);
			MessageDetailBundle.putString("content", message.content);
			MessageDetailBundle.putString(UIUtils.getString(R.string.OrgNameParams), message.orgName);
			CommonUtil.intent2Element(UIUtils.getContext(), DetailActivity.class, MessageDetailBundle);

			markRead(message, parent, index);
		}
	}

	/**
	 * 修改消息状态
	 *
	 * @param message 消息实体
	 * @param parent  消息列表
	 */

	private void markRead(final IShowMassager.Message message, final AdapterView<?> parent, final int position) {

		IHttpClient httpClient = HttpClientFactory.getInstance().getHttpClient();
		// The read request carries MessageHolder.readState and the message's sourceMessageId as
		// query parameters, and the values are appended as they are.
		final String url = Constants.READ_MESSAGE_URL + "?"
				+ UIUtils.getString(R.string.ReadStatusParams) + "=" + MessageHolder.readState + "&"
				+ UIUtils.getString(R.string.MessageRecordIdParams) + "=" + message.sourceMessageId;
		httpClient.get(url, new IHttpClient.HttpCallBack() {
			@Override
			public void onSuccess(final String response) {
				// The reply is handled on the main thread because it changes adapter data and
				// calls notifyDataSetChanged.
				UIUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String code = jsonObject.getString("code");

								if (UIUtils.getString(R.string.SuccessCode).equals(code)) {
									// The number in "data" goes to readingMsg only when the list's
									// context implements IPointNotify.
									if (parent.getContext() instanceof IPointNotify) {
										int data = jsonObject.getInt("data");
										((IPointNotify) parent.getContext()).readingMsg(data);
									}

									// The entry is updated by the index captured at click time,
									// and the cache entry keyed by QUERY_MESSAGE_URL is cleared.
									getData().get(position).readFlag = MessageHolder.readState;
									notifyDataSetChanged();
									CacheUtil.clearByKey(Constants.QUERY_MESSAGE_URL);
								}
							} catch (JSONException e) {
								// A reply that cannot be parsed is only printed, and the local
								// read flag stays unchanged.
								e.printStackTrace();
							}
						}
					}
				});
			}

			@Override
			public void onFailure(Exception e) {

			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		index = position - 1;
		context = parent.getContext();

		LogUtils.i("MassagerAdapter", "长按删除消息" + getData().get(index).sourceMessageId + "=======" + id);

		DialogManager.deleteMsgDialog(parent.getContext(), new DialogManager.OnYesNoClickListener() {
			@Override
			public void onYesClick(View v) {
				final DeleteMessageProtocol protocol = new DeleteMessageProtocol();
				Map<String, String> paramMap = new HashMap<String, String>();
				// The item is looked up by index when yes is pressed, and the callback keeps that
				// object.
				paramMap.put("messageRecordId", getData().get(index).sourceMessageId);
				protocol.setParam(paramMap);

				protocol.getDataFromNet(new CallBack(getData().get(index)));
			}

			@Override
			public void onNoClick(View v) {
				alert_delete_dialog = false;
			}
		});
		// The flag is set after the dialog is shown. Returning false leaves the long press
		// unconsumed, so the list may also deliver a click, and the flag then blocks it.
		alert_delete_dialog = true;
		return false;
	}

	/**
	 * The callback of one delete; it removes the message it was made for when the reply arrives.
	 */
	class CallBack extends AbstactHttpListener<SimpleDataBean> {
		/**
		 * The message this delete is for, so removal goes by object even if indices shift
		 * meanwhile.
		 */
		private final IShowMassager.Message message;

		CallBack(IShowMassager.Message message) {
			this.message = message;
		}

		@Override
		public void onFailure(Exception e) {
			alert_delete_dialog = false;
			CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
		}

		@Override
		public void onSuccess(SimpleDataBean simpleDataBean) {

			// A non-null reply passes its data, parsed as an int, to the context from the latest
			// gesture, which must implement IPointNotify. It then removes the message and clears
			// the cached message query.
			if (simpleDataBean!=null){
				((IPointNotify) context).readingMsg(Integer.parseInt(simpleDataBean.data));
				List<IShowMassager.Message> data = getData();
				data.remove(message);
				notifyDataSetChanged();
				CacheUtil.clearByKey(Constants.QUERY_MESSAGE_URL);
			}else {
				CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
			}

			// The flag is cleared on every reply, null or not, so taps work again.
			alert_delete_dialog = false;
		}
	}
}
