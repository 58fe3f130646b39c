/*
 * Fragment whose initView returns null, so it supplies no view of its own.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telrilio.app.base.SuperFragment;

public class LogoutFragment extends SuperFragment {
    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }


}
