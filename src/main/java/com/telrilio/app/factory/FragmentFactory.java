/*
 * Hands out the four tab fragments, creating each one on the first request for its position and
 * keeping it in a static map so later calls return the same object. It also looks up or
 * instantiates other fragments by tag and class.
 */
package com.telrilio.app.factory;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.telrilio.app.HomeActivity;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.fragment.HomeFragment;
import com.telrilio.app.fragment.MassagerFragment;
import com.telrilio.app.fragment.MemberCardFragment;
import com.telrilio.app.fragment.MineFragment;
import com.telrilio.app.utils.LogUtils;

import java.util.HashMap;

/**
 * 此类用来对fragment进行反射;
 * 根据tag判断,如果存在则不进行反射;
 *
 */
public class FragmentFactory {
	//创建存放 Fragment的HashMap
	private static HashMap<Integer,TabFragment> hashMap=new HashMap<Integer,TabFragment>();
	
	public static TabFragment createFragment(int position) {
		TabFragment baseFragment = null;
		// A position that matches no case stores null, so later calls for that position return
		// null without trying again.
		if(hashMap.containsKey(position)){
			if(hashMap.get(position)!=null){
				baseFragment = hashMap.get(position);
			}
		}else{
			switch (position) {
			case HomeActivity.HOME:// 首页
				baseFragment = new HomeFragment();
				break;
			case HomeActivity.MEMBEMCARD:// 会员卡
				baseFragment = new MemberCardFragment();
				break;
			case HomeActivity.MESSAGE:// 消息
				baseFragment = new MassagerFragment();
				break;
			case HomeActivity.MIME:// 我的
				baseFragment = new MineFragment();
				break;
			}
			System.out.println("hashMap.put(position, baseFragment)"+position);
			hashMap.put(position, baseFragment);
		}
		return baseFragment;
	}
	
	public static SuperFragment createFragmentByClassName(FragmentManager fm, String tag, Class<? extends SuperFragment> fragmentClass, Bundle args) {
		// A fragment already registered under this tag is reused and args are not applied to it;
		// only a newly created instance receives them.
		SuperFragment fragment = (SuperFragment) fm.findFragmentByTag(tag);
		try {
			if (fragment == null) {
				fragment = fragmentClass.newInstance();
				fragment.setArguments(args);
			}
		} catch (Exception e) {
			// If the class cannot be instantiated, for example because it has no public
			// no-argument constructor, the error is logged and null is returned.
			LogUtils.e(TabFragment.class.getSimpleName(),e.getMessage());
		}
		return fragment;
	}
}
