/*
 * Reports the current member's position, longitude and latitude, to a location notice endpoint.
 * The class is declared with the raw AbstractProtocol type, and its reply is never parsed.
 */
package com.telrilio.app.protocol;

import com.telrilio.app.R;
import com.telrilio.app.bean.IShowAddMember;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class LBSProtocol extends AbstractProtocol {

    @Override
    public String getAddress() {
        return Constants.ADDMEMBER_LBSNOTICE_URL;
    }

    public void setParams(double longitude,double latitude) {
        Map<String, String> map = new HashMap<>();
        map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        // Coordinates are sent as Java's default double text and are not rounded. For example,
        // 121.5 becomes "121.5".
        map.put("lon", "" + longitude);
        map.put("lat", "" + latitude);
        setParam(map);
    }

    /**
     * This always returns null, so callers get no result object from this request, whatever the
     * server replies.
     */
    @Override
    public IShowAddMember paresJson(String result) {
        return null;
    }
}
