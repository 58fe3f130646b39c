/*
 * Fetches the signed-in member's score list, optionally narrowed to one org, and parses it into
 * IShowScore. setParams must be called before the inherited request.
 */
package com.telrilio.app.protocol;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.IShowScore;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class ScoreListProtocol extends AbstractProtocol<IShowScore> {
    @Override
    public String getAddress() {
        return Constants.SCORE_URL;
    }

    public void setParams(String orgId) {
        Map<String, String> map = new HashMap<>();
        map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        // A null or empty orgId leaves the org key out entirely; for example, setParams("") sends
        // only the member id.
        if (!TextUtils.isEmpty(orgId))
            map.put(UIUtils.getString(R.string.OrgIdParams), orgId);
        setParam(map);
    }

    @Override
    public IShowScore paresJson(String result) {
        IShowScore iShowScore = null;
        try {
            // Only JsonSyntaxException is caught, so malformed JSON gives null.
            iShowScore = new Gson().fromJson(result, IShowScore.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return iShowScore;
    }
}
