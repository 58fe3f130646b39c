/*
 * Shows the first-run guide as a ViewPager of four images, where only the last page shows a start
 * button. The inner adapter inflates a page when the pager asks for it and removes the view when
 * the pager destroys it. initData hides the toolbar and sets the adapter after initView has
 * attached the page-change listener. Tapping the start button stores false under the isFirstOpen
 * preference key and calls LoginActivity.login().
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrilio.app.LoginActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.SharedPreferenceUtils;
import com.telrilio.app.utils.UIUtils;

/**
 * 引导界面
 */
public class GuilderFragment extends SuperFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private int basicWidth;
	/**
	 * The length of this array sets both the page count and the index of the last page.
	 */
	private int[] imageResIDs = { R.mipmap.yingdaoye1,
			R.mipmap.yingdaoye2,
			R.mipmap.yingdaoye3, R.mipmap.yingdaoye4, };
	private ViewPager vpGuide;

	private void assignViews(View view) {
		vpGuide = (ViewPager) view.findViewById(R.id.vp_guide);

	}

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guide, null, false);
		assignViews(view);
		// The listener is attached in initView, before initData sets the adapter.
		vpGuide.addOnPageChangeListener(this);
		return view;
	}

	@Override
	public void initData() {
		// Calls the private no-argument initView, not the overridden initView that builds the
		// layout.
		initView();
	}

	private void initView() {
		// The guide is shown without the toolbar.
		setToolbarVisible(false);
		init();
		GuiderAdapter adapter = new GuiderAdapter();
		vpGuide.setAdapter(adapter);
	}

	private void init() {

		// Builds one 10 dp square point view per image. Every point after the first gets a left
		// margin of 10 raw pixels, not converted from dp.
		for (int i = 0; i < imageResIDs.length; i++) {
			View point = new View(mContext);
			point.setBackgroundResource(R.drawable.point_normal);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					UIUtils.dip2px(10), UIUtils.dip2px(10));
			if (i != 0) {
				params.leftMargin = 10;
			}
			point.setLayoutParams(params);

		}
	}

	@Override
	public void onClick(View v) {
		// Stores false under the isFirstOpen key before handing control to LoginActivity.login().
		SharedPreferenceUtils.putBoolean(mContext,
				UIUtils.getString(R.string.isFirstOpen), false);
		((LoginActivity) mContext).login();
	}

	class GuiderAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageResIDs.length;
		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its inflated view, so comparing identity is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, which keeps the container to the pages
			// the pager holds.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(mContext, R.layout.guide_item, null);
			ImageView ivGuide = (ImageView) view.findViewById(R.id.iv_guide);
			ivGuide.setImageResource(imageResIDs[position]);
			View btnGuildStartExperience = view
					.findViewById(R.id.btn_guide_start_experience);
			// With four images, only position 3 shows the button. All other pages hide it with
			// GONE.
			if (position == imageResIDs.length - 1) {
				btnGuildStartExperience.setVisibility(View.VISIBLE);
			} else {
				btnGuildStartExperience.setVisibility(View.GONE);
			}
			// The listener is set on every page's button, but the button can only be tapped on the
			// last page, where it is visible.
			btnGuildStartExperience.setOnClickListener(GuilderFragment.this);
			container.addView(view);
			return view;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		LogUtils.d(this.getClass().getSimpleName(),
				"position: " + position + ", positionOffset: "
						+ positionOffset + ",positionOffsetPixels"
						+ positionOffsetPixels);

		// Scales basicWidth by the fractional page position. For example, page 1 scrolled halfway
		// gives basicWidth × 1.5, cut to an int.
		int len = (int) (basicWidth * (position + positionOffset));

	}

	@Override
	public void onPageSelected(int position) {

	}

}
