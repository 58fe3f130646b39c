/*
 * Renders one score row. initView inflates the score_item layout and caches its logo, name and
 * score views. refreshView then fills them from the holder's ScoreItem, loading the logo through
 * ImageManager and setting the rest as plain text.
 */
package com.telrilio.app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.bean.IShowScore;
import com.telrilio.app.manager.ImageManager;
import com.telrilio.app.utils.UIUtils;

public class ScoreItemHolder extends BaseHolder<IShowScore.ScoreItem> {
    private ImageView     imgOrgLogo;
    private TextView      tvOrgName;
    private TextView      tvScore;

    /**
     * Looks up the three child views once so refreshView can reuse them; it must run before
     * refreshView, or the fields are still null.
     */
    private void assignViews(View rootView) {
        imgOrgLogo = (ImageView) rootView.findViewById(R.id.img_org_logo);
        tvOrgName = (TextView) rootView.findViewById(R.id.tv_org_name);
        tvScore = (TextView) rootView.findViewById(R.id.tv_org_score);
    }


    @Override
    public void refreshView() {

        IShowScore.ScoreItem data = getData();
        ImageManager.getInstance().loaderImage(data.org_logo, imgOrgLogo);
        tvOrgName.setText(data.org_short_name);
        // Concatenating with "" yields a String whatever type org_score has, so the CharSequence
        // overload of setText is used.
        tvScore.setText(data.org_score + "");

    }

    @Override
    public View initView() {

        View view = View.inflate(UIUtils.getContext(), R.layout.score_item, null);
        assignViews(view);

        return view;
    }


}
