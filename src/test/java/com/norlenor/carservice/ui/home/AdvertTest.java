/*
 * Seeds one start-up advert on the backend and logs in before each test, then starts from the
 * splash screen. The tests follow the advert screen's countdown, its skip control and a tap on the
 * image, which opens the advert's page and is counted by the backend.
 */
package com.norlenor.carservice.ui.home;

import android.widget.TextView;

import com.norlenor.carservice.AppTest;
import com.norlenor.carservice.R;
import com.norlenor.carservice.server.State;
import com.norlenor.carservice.ui.MainActivity;
import com.norlenor.carservice.ui.common.AdviceWebActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdvertTest extends AppTest {

    private State.Advert advert;

    @Before
    public void startUpAdvert() {
        advert = new State.Advert();
        advert.id = 9;
        advert.position = "startUp";
        advert.image = "https://img.example/start.png";
        advert.disType = 2;
        advert.clickUrl = "https://shop.example/sale";
        backend.state().adverts.add(advert);
        loginAs("13800000001");
    }

    @Test
    public void theAdvertCountsDownThenGoesHome() {
        start(SplashActivity.class, null);
        AdvertActivity ad = next(AdvertActivity.class);
        TextView timer = ad.findViewById(R.id.ad_downTimer);
        // The countdown starts at 2, and the test waits for it to reach 1 before home opens.
        assertEquals("2跳过", timer.getText().toString());
        waitFor(() -> "1跳过".equals(timer.getText().toString()));
        next(MainActivity.class);
    }

    @Test
    public void skipGoesHomeAtOnce() {
        start(SplashActivity.class, null);
        TextView skip = next(AdvertActivity.class).findViewById(R.id.ad_downTimer);
        assertTrue(skip.isEnabled());
        skip.performClick();
        next(MainActivity.class);
    }

    @Test
    public void aTapOpensTheAdvertsPageAndIsCounted() {
        start(SplashActivity.class, null);
        next(AdvertActivity.class).findViewById(R.id.ad_img).performClick();
        AdviceWebActivity web = next(AdviceWebActivity.class);
        // The page receives the advert's clickUrl unchanged in its url extra.
        assertEquals("https://shop.example/sale", web.getIntent().getStringExtra("url"));
        // Polled until the backend has recorded exactly one click on this advert.
        waitFor(() -> advert.clicks == 1);
    }
}
