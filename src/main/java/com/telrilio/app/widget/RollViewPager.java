/*
 * Builds a home-page banner: an inflated layout holding a paging image view and a row of dot
 * indicators, filled from a list of image URLs. The constructor builds the image loader options
 * and inflates the views, then initData must be called to rebuild the dots, attach or refresh the
 * adapter and start the timer. A Handler loop moves to the next page after each delay and wraps at
 * the end. onPageSelected moves the enabled dot and, when enabled, restarts the timer.
 */
package com.telrilio.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页TopNews的自定义更新ViewPager数据ImageVIew
 * 
 */
public class RollViewPager implements ViewPager.OnPageChangeListener {
	private List<String> topImgUrl;
	private List<String> titleList;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private TopNewScrollViewPager mViewPager;
	private LinearLayout llDots;
	private View rootView;
	private Context context;
	private RollAdapter adapter;
	private int previousEnablePosition = 0;// 红色点点的位置
	private long delayTime = 4000;// 延时滑动的时间
	private boolean isPageSelectedEnableRoll = true;// 一个页面显示处于激活状态就让视图滚动
	private boolean isImgClicked = false;// 轮播上面的图片是否被点击
	private int defaultImage = R.mipmap.default_member_card;// 轮播上面的默认图片
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The page advances only when there are images; with 3 images and current item 2, (2 +
			// 1) % 3 = 0 wraps back to the first.
			if (topImgUrl != null && topImgUrl.size() > 0) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1)
						% topImgUrl.size());
			}
			// Re-posting here keeps the loop alive even when the list is empty; each RunnableTask
			// sends a message back into this handler, which starts the next cycle.
			handler.postDelayed(new RunnableTask(), delayTime);
		}
	};

	/**
	 * 页面切换后是否重新开始轮播计时
	 * 
	 * @param isPageSelectedEnableRoll
	 */
	public void setPageSelectedEnableRoll(boolean isPageSelectedEnableRoll) {
		this.isPageSelectedEnableRoll = isPageSelectedEnableRoll;
	}

	/**
	 * 轮播上面的图片是否可以点击
	 * 
	 * @param isClick
	 */
	public void setImgClicked(boolean isClick) {
		this.isImgClicked = isClick;
	}

	/**
	 * 设置轮播的延时时间
	 * 
	 * @param delayTime
	 */
	public void setDelayTime(long delayTime) {
		this.delayTime = delayTime;
	}

	/**
	 * 清除所有延时任务
	 */
	public void clearDelayed() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 重新开始设置延时任务
	 */
	public void postDelayed() {
		// Clearing first keeps a single pending task; without it, repeated calls would stack tasks
		// and pages would advance several times per delay.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new RunnableTask(), delayTime);
	}

	/**
	 * 初始化图片加载器和显示选项
	 * 
	 * @param defaultImage
	 */
	public void setDefaultImage(int defaultImage) {
		// The constructor calls this with the field's default resource, so the loader and options
		// exist before any page is created; a later call changes the placeholder used for empty
		// URLs and failed loads on pages created afterwards.
		this.defaultImage = defaultImage;
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(this.defaultImage)
				.showImageOnFail(this.defaultImage).resetViewBeforeLoading(false)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	public RollViewPager(Context context) {
		this.context = context;
		setDefaultImage(defaultImage);
		initView();
	}

	private View initView() {
		rootView = View.inflate(context, R.layout.home_banner, null);
		llDots = (LinearLayout) rootView
				.findViewById(R.id.ll_home_banner_point_group);
		mViewPager = (TopNewScrollViewPager) rootView
				.findViewById(R.id.hsvp_home_banner_top_news);
		mViewPager.addOnPageChangeListener(this);
		return rootView;
	}

	public void initData(List<String> topImgUrl, List<String> titleList) {
		this.topImgUrl = topImgUrl;
		this.titleList = titleList;
		initData();
	}

	/**
	 * 添加数据到TopNews视图
	 */
	private void initData() {
		// The dots are rebuilt on each call so their count matches the new list size.
		llDots.removeAllViews();
		if (topImgUrl != null && topImgUrl.size() > 0) {
			for (int i = 0; i < topImgUrl.size(); i++) {
				// 添加点点
				View v = new View(UIUtils.getContext());
				v.setBackgroundResource(R.drawable.top_point_selector);
				LinearLayout.LayoutParams params;
				// LayoutParams sizes are in pixels, so each dot is 5 by 5 pixels with a 10 pixel
				// gap to its left.
				params = new LinearLayout.LayoutParams(5, 5);
				params.leftMargin = 10;
				// All dots start disabled; only the dot at previousEnablePosition is then enabled
				// to mark the current page.
				v.setEnabled(false);
				llDots.addView(v, params);
			}
		}
		if (topImgUrl != null && topImgUrl.size() > 0) {
			// 添加红色点点(图片变少时从第一张开始)
			if (previousEnablePosition >= topImgUrl.size()) {
				previousEnablePosition = 0;
			}
			llDots.getChildAt(previousEnablePosition).setEnabled(true);
		}
		// The adapter is created once; later calls only notify it that the list changed.
		if (adapter == null) {
			adapter = new RollAdapter();
			mViewPager.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Every data load restarts the auto-scroll timer.
		postDelayed();
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Sends an empty message so the page change runs in handleMessage.
	 */
	private class RunnableTask implements Runnable {

		@Override
		public void run() {
			// 发送消息,切换到下一页
			handler.obtainMessage().sendToTarget();
		}
	}

	class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// With a null or empty list the pager still shows one page holding the default image.
			return topImgUrl != null && topImgUrl.size() > 0 ? topImgUrl.size()
					: 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page gets a fresh ImageView showing the default image until the loader replaces
			// it.
			ImageView iv = new ImageView(context);
			iv.setImageResource(defaultImage);
			if (topImgUrl != null && topImgUrl.size() > 0) {
				// The flag is read when a page is instantiated, so setImgClicked only affects
				// pages created after it is called.
				if (isImgClicked) {
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// titleList is read at click time and indexed by the captured page
							// position.
							if (titleList != null) {// 点击后要打开的网页地址
								String url = titleList.get(position);
								Bundle bundle = new Bundle();
								// A non-empty address opens the web view fragment with that
								// address; an empty one opens the NewGuide fragment instead.
								if (!TextUtils.isEmpty(url)) {
									bundle.putString(
											UIUtils.getString(R.string.WebUrlParams),
											url);
									bundle.putString(
											UIUtils.getString(R.string.CurrentFragmentParams),
											UIUtils.getString(R.string.Webview));
								} else {
									bundle.putString(
											UIUtils.getString(R.string.CurrentFragmentParams),
											UIUtils.getString(R.string.NewGuide));
								}
								CommonUtil.intent2Element(UIUtils.getContext(),
										DetailActivity.class, bundle);
							}
						}
					});
				}
				loader.displayImage(topImgUrl.get(position), iv, options);
			} else {
				// A null URI makes the loader show the empty-URI image, which is defaultImage.
				loader.displayImage(null, iv, options);
			}
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// The ImageView itself is returned as the page key, which isViewFromObject matches by
			// identity.
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// previousEnablePosition tracks the lit dot: the old one is disabled, the new one enabled,
		// then the index is stored.
		llDots.getChildAt(previousEnablePosition).setEnabled(false);
		// 当前页面
		llDots.getChildAt(position).setEnabled(true);
		previousEnablePosition = position;
		/**
		 * 是否开启轮播开关
		 */
		isPageSelectedEnableRollViewPager(isPageSelectedEnableRoll);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * When true, each page change, including a manual swipe, gives the new page a full delay
	 * before the next automatic move; when false, the pending task keeps its original timing.
	 */
	private void isPageSelectedEnableRollViewPager(boolean flag) {
		if (flag) {
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new RunnableTask(), delayTime);
		}
	}
}
