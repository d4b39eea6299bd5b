/*
 * Tests the purchase path, in which Natives.buy ends in either VerifyBilling or
 * ReportFromIabError, along with consuming, price lookup and analytics events. Each test starts a
 * fresh activity and lists inapp_1 and inapp_2 in its store, with payment not yet allowed.
 */
package com.lanmelin.TOF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanmelin.iaphelper.GoogleIap.GoogleInAppPurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    GoogleInAppPurchase store_;

    @Before
    public void StartApp() {
        ShadowNatives.calls_.clear();
        store_ = (GoogleInAppPurchase) Robolectric.setupActivity(AppActivity.class).GetIapHelper().GetIap();
        store_.AddProduct("inapp_1", "₩3,300");
        store_.AddProduct("inapp_2", "₩5,500");
    }

    static String LastCall() {
        // Latest recorded game call; throws if nothing was recorded.
        return ShadowNatives.calls_.get(ShadowNatives.calls_.size() - 1);
    }

    @Test
    public void UnpaidBuyReportsError() {
        // Payment was never allowed, so the purchase fails and only the error reaches the game.
        Natives.buy("payload", "inapp_1");

        assertEquals(1, ShadowNatives.calls_.size());
        assertTrue(LastCall().startsWith("ReportFromIabError("));
    }

    @Test
    public void PaidBuyIsVerifiedAndBuyableAgainOnlyAfterConsume() {
        store_.SetPaid(true);

        Natives.buy("user-7", "inapp_2");
        String verify = LastCall();
        assertTrue(verify.startsWith("VerifyBilling("));
        assertTrue(verify.contains("\"productId\":\"inapp_2\"") && verify.contains("\"developerPayload\":\"user-7\""));
        // The price is the last argument passed to VerifyBilling.
        assertTrue(verify.endsWith(", ₩5,500)"));

        Natives.buy("user-7", "inapp_2");
        // The product is still owned because it was not consumed, so a second buy fails.
        assertTrue(LastCall().startsWith("ReportFromIabError("));

        // consume(1) reaches CompletedPurchase, which frees the product so it can be bought again.
        Natives.consume(1);
        Natives.buy("user-7", "inapp_2");
        assertTrue(LastCall().startsWith("VerifyBilling("));
    }

    @Test
    public void PricesOfHeldProducts() throws Exception {
        // inapp_9 is not in the store and is left out. Entries come as "sku|price" joined by '#'
        // in HashMap order, so they are compared as sets.
        Natives.SetInappKeyString("inapp_1#inapp_2#inapp_9");
        assertEquals(new HashSet<>(Arrays.asList("inapp_1|₩3,300", "inapp_2|₩5,500")),
                new HashSet<>(Arrays.asList(Natives.GetGoogleInappPrices().split("#"))));

        Natives.SetInappKeyString("inapp_9");
        // When none of the products is known, the result is an empty string.
        assertEquals("", Natives.GetGoogleInappPrices());
    }

    @Test
    public void EventsReachAnalytics() {
        Natives.EventTracking("adbrix_buy_event", "inapp_3");
        // adbrix_buy_event for inapp_3 is expected to log one Facebook purchase of 11000 KRW.
        assertEquals("logPurchase 11000 KRW", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);

        Natives.EventTracking("unknown_event", "inapp_3");
        assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").size());
        // After both events each tag holds exactly one entry, so the unknown event adds nothing to
        // the Facebook log.
        assertEquals(1, ShadowLog.getLogsForTag("IgawAdbrix").size());

        Natives.eventTrack("stage", "clear", 3);
        // eventTrack is expected to log its category, action and value under the "Analytics" tag.
        assertEquals("trackEvent stage clear 3", ShadowLog.getLogsForTag("Analytics").get(0).msg);
    }
}
