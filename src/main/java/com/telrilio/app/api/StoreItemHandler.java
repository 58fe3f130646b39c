/*
 * Fetches the stores for an organization or store id and hands the result to subclass display
 * hooks, showing a loading dialog while the request runs. When stores arrive, showView either
 * opens a single store's home page or builds a list adapter, and it starts a Baidu location
 * client. On the first location fix, each store's distance from the device is computed, the shared
 * storeLists is sorted by ascending distance in place, and the adapter is refreshed so the list
 * shows the new order. post must run first, because it sets type and creates the location client
 * that showView starts.
 */
package com.telrilio.app.api;

import android.content.Context;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telrilio.app.R;
import com.telrilio.app.adaptor.ManualPaySelStoreAdapter;
import com.telrilio.app.adaptor.StoreItemListAdapter;
import com.telrilio.app.bean.IShowOrgInfo;
import com.telrilio.app.bean.IShowOrgInfo.StoreItem;
import com.telrilio.app.holder.StoreHomeItemHolder;
import com.telrilio.app.manager.LoadingDialogManager;
import com.telrilio.app.manager.LocationServerManager;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.StoreItemProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.SuperListView;

import java.util.List;

public abstract class StoreItemHandler {
	/**
	 * Set on each post call; it decides whether a single store skips the list and which adapter
	 * class builds the list.
	 */
	private StoreType type;

	public enum StoreType {
		MANUALPAY, NORMAL

	}

	private StoreItemListAdapter adapter;
	private Context context;
	private LoadingDialogManager manager;

	public StoreItemHandler(Context context) {
		this.context = context;
		manager = new LoadingDialogManager(context);
	}

	/**
	 * Clears the shared isOneStore flag on every call so a previous single-store result cannot
	 * leak into this one; only showView sets it back to true.
	 */
	public void post(String orgId, String storeId, StoreType type) {
		manager.show();

		this.type = type;
		StoreHomeItemHolder.isOneStore = false;
		locationClient = LocationServerManager.createLocation(UIUtils.getContext(), locationListener);
		StoreItemProtocol protocol = new StoreItemProtocol();
		protocol.setParams(orgId, storeId);
		protocol.getDataFromNet(listener);
	}

	StoreItemHttpListener listener = new StoreItemHttpListener();
	LocationClient locationClient;
	BDLocationListener locationListener = new StoreItemLocationListener();

	/**
	 * Shared by the HTTP callback, the adapter and the location listener; sorting replaces entries
	 * in this same list, so the adapter sees the new order after notifyDataSetChanged.
	 */
	List<StoreItem> storeLists;
	private String Tag = "StoreItemHandler";

	class StoreItemHttpListener extends AbstactHttpListener<IShowOrgInfo> {

		@Override
		public void onFailure(Exception e) {
			manager.dismiss();
			showErrorView();
		}

		@Override
		public void onSuccess(IShowOrgInfo ishowInfo) {
			manager.dismiss();
			// Success requires a non-null response, a code equal to the SuccessCode string
			// resource and non-null data; a successful but empty list still goes to showView.
			if (ishowInfo != null && UIUtils.getString(R.string.SuccessCode).equals(ishowInfo.code) && ishowInfo.data != null) {
				storeLists = ishowInfo.data;
				showView();

			} else {
				showEmptyView();

			}

		}

	}

	private void showView() {
		if (storeLists != null && storeLists.size() > 0) {
			// Location is only requested when there is at least one store to measure against.
			locationClient.start();
		}
		// Only NORMAL with exactly one store takes the store-home shortcut; MANUALPAY always gets
		// a list, even for one store.
		if (type == StoreType.NORMAL && storeLists.size() == 1) {
			StoreHomeItemHolder.isOneStore = true;
			showStoreHome(storeLists.get(0));
		} else {

			// 显示门店列表
			SuperListView superListView = new SuperListView(UIUtils.getContext());
			if (type == StoreType.MANUALPAY) {
				adapter = new ManualPaySelStoreAdapter(storeLists, superListView, context);
			} else {
				adapter = new StoreItemListAdapter(storeLists, superListView, context);
			}
			superListView.setAdapter(adapter);

			showStoreList(superListView);
		}

	}

	protected abstract void showErrorView();

	protected abstract void showEmptyView();

	protected abstract void showStoreList(View view);

	protected abstract void showStoreHome(StoreItem storeItem);

	/**
	 * 地理位置变化
	 */
	private void onLocationChange() {
		// The adapter is null when the single-store path was taken, so there is no list to
		// refresh.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取当前坐标
	 * 
	 */
	class StoreItemLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				final double latitude = location.getLatitude();
				final double longitude = location.getLongitude();
				// 百度获取的经纬度值
				LogUtils.i(Tag, "latitude=" + latitude + ";longitude=" + longitude);
				// Stopping after the first fix means distances are computed once per start.
				if (locationClient.isStarted()) {
					locationClient.stop();
				}
				if (storeLists == null) {
					showEmptyView();

				} else {
					// 在主线程计算距离和排序, 因为显示中的适配器也读取此列表
					UIUtils.runOnMainThread(new Runnable() {
						public void run() {
							for (StoreItem storeItem : storeLists) {
								try {
									// 门店坐标格式为 "经度,纬度"
									String loc = storeItem.location;
									// For "116.40,39.91", index 0 gives longitude 116.40 and index
									// 1 latitude 39.91; a null or comma-less value throws, is
									// caught, and leaves that store's distance fields unchanged.
									String[] locArr = loc.split(",");
									LatLng myLatLng = new LatLng(latitude, longitude);
									double storeLatitude = Double.parseDouble(locArr[1]);
									double storeLongtitude = Double.parseDouble(locArr[0]);
									LatLng storeLatLng = new LatLng(storeLatitude, storeLongtitude);
									LogUtils.i(Tag, "location=(" + storeLatitude + "," + storeLongtitude + ")" + "==mylocation=("
											+ latitude + "," + longitude + ")");
									double distance = DistanceUtil.getDistance(myLatLng, storeLatLng);
									// Distance comes back in metres, so 2500 m becomes 2.5, is
									// formatted by twoDecimal, and gets "km" appended.
									storeItem.distanceText = CommonUtil.twoDecimal(distance / 1000) + "km";
									storeItem.distance = distance;

									LogUtils.i(Tag, "location=" + distance);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// 排序
							int count = storeLists.size();
							// Bubble sort by ascending distance; it swaps only on a strictly
							// smaller distance, so stores at equal distances keep their order.
							for (int i = 0; i < count; i++) {
								for (int j = 0; j < count - i - 1; j++) {
									StoreItem next = storeLists.get(j + 1);
									StoreItem current = storeLists.get(j);
									if (next.distance < current.distance) {
										storeLists.set(j + 1, current);
										storeLists.set(j, next);
									}
								}

							}

							// The refresh is posted as a separate main-thread task, queued after
							// the sort has finished.
							UIUtils.runOnMainThread(new Runnable() {

								@Override
								public void run() {
									onLocationChange();
								}
							});

						}
					});

				}
			}

		}
	}
}
