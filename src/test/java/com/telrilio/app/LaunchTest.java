package com.telrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Test;

import java.util.concurrent.Callable;

/** J1: the splash routes a first start to the guide, then to login; boot records are posted. */
public class LaunchTest extends AppTestCase {

    @Test
    public void firstStartShowsGuideThenLogin() throws Exception {
        final LoginActivity activity = launch();
        ViewPager pager = view(activity, R.id.vp_guide);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        click(activity, R.id.btn_guide_start_experience);
        view(activity, R.id.et_fra_logo_mobile);
        waitFor("first boot record", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.records().size() == 1;
            }
        });
        assertEquals("102", server.records().get(0).get("operation_type"));
    }
}
