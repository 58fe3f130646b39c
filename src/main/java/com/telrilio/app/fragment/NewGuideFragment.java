/*
 * Shows a swipeable guide of four images with a row of grey dots beneath and a separate
 * selected-dot view that slides along the row. init() builds one ImageView and one dot per image
 * resource, and the adapter hands out those prebuilt ImageViews. After the first layout pass, the
 * spacing between the first two dots is measured. onPageScrolled multiplies that spacing by the
 * fractional page position to move the selected dot.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrilio.app.R;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导Fragment
 * <p>
 *
 */
public class NewGuideFragment extends SuperFragment implements ViewPager.OnPageChangeListener {


    private ViewPager vpGuide;
    private LinearLayout llGuidePointGroup;
    /**
     * An overlay dot placed in a RelativeLayout. Its left margin is rewritten on every scroll to
     * track the current page.
     */
    private View selectPiont;
    private List<ImageView> imageViewList;
    /**
     * The pixel distance between the left edges of adjacent dots. It stays 0 until the first
     * global layout, so any scroll before then keeps the indicator at the left edge.
     */
    private int basicWidth;

    private void assignViews(View view) {
        vpGuide = (ViewPager) view.findViewById(R.id.vp_guide);
        llGuidePointGroup = (LinearLayout) view.findViewById(R.id.ll_guide_point_group);
        selectPiont = view.findViewById(R.id.select_piont);
    }


    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_man_guide, null, false);
        assignViews(view);
        // The listener is registered here, but basicWidth is only measured after initData builds
        // the dots and layout completes.
        vpGuide.setOnPageChangeListener(this);
        setBarTitle(UIUtils.getString(R.string.new_guide));
        return view;
    }


    @Override
    public void initData() {
        initView();
    }

    private void initView() {
        //准备集合－四个图片
        init();
        //适配器
        GuiderAdapter guiderAdapter = new GuiderAdapter();
        vpGuide.setAdapter(guiderAdapter);

        // Dot positions are unknown until layout, so the measurement waits for the global layout
        // callback. The listener removes itself so the measurement happens only once.
        selectPiont.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                selectPiont.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Needs at least two dots in the group. The difference of their left edges is the
                // 10dp dot width plus the 10px margin.
                basicWidth = llGuidePointGroup.getChildAt(1).getLeft() - llGuidePointGroup.getChildAt(0).getLeft();
            }
        });
    }

    private void init() {
        int[] imageResIDs = new int[]{R.mipmap.new_guide1, R.mipmap.new_guide2, R.mipmap.new_guide3, R.mipmap.new_guide4};
        imageViewList = new ArrayList<>();
        for (int i = 0; i < imageResIDs.length; i++) {
            // Each page's ImageView is created once and kept in imageViewList. The adapter reuses
            // these same instances rather than making new views.
            ImageView iv = new ImageView(mContext);
            iv.setBackgroundResource(imageResIDs[i]);
            imageViewList.add(iv);


            //初始化点
            View view = new View(mContext);
            view.setBackgroundResource(R.mipmap.default_grey);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(10), UIUtils.dip2px(10));
            if (i != 0) {
                // Every dot except the first gets a left margin. This value is in raw pixels,
                // while the dot size is converted from dp.
                params.leftMargin = 10;
            }
            view.setLayoutParams(params);

            llGuidePointGroup.addView(view);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtils.d(getClass().getSimpleName(), "position: " + position + ", positionOffset: " + positionOffset);
        // The indicator offset equals the dot spacing times the page position plus the scroll
        // fraction. With basicWidth 40, position 1 and offset 0.5, the left margin becomes 60.
        int newWidth = (int) (basicWidth * (position + positionOffset));
        // This cast assumes the indicator's parent is a RelativeLayout, and the margin is applied
        // by setting the params back on the view.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectPiont.getLayoutParams();
        params.leftMargin = newWidth;

        selectPiont.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {

    }

    class GuiderAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, because instantiateItem returns the ImageView it
            // adds.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed so the same ImageView can be added again when its page is
            // instantiated later.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = imageViewList.get(position);
            container.addView(iv);
            return iv;
        }

    }

}
