/*
 * Fetches the home-page banner data from its endpoint and parses the JSON reply into a HomeBanner.
 * No parameters are set in this class.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.bean.HomeBanner;
import com.telrilio.app.utils.Constants;

public class HomeBannerProtocol extends AbstractProtocol<HomeBanner> {
    @Override
    public String getAddress() {
        return Constants.GET_BANNER_URL;
    }

    @Override
    public HomeBanner paresJson(String result) {
        HomeBanner homeBanner = null;
        // If the JSON is malformed, the stack trace is printed and null is returned.
        try {
            homeBanner = new Gson().fromJson(result, HomeBanner.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return homeBanner;
    }
}
