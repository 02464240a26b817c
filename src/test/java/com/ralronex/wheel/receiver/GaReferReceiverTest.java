/*
 * Sends the Play Store install-referrer broadcast with a query-string referrer and checks that the
 * receiver stores its utm_source and utm_campaign values, read back through ReferrerManager's
 * static getters.
 */
package com.ralronex.wheel.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.WithStandInServer;
import unnamed.ReferrerManager;

/** The store's install referrer, delivered to the receiver the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class GaReferReceiverTest extends WithStandInServer {

    @Test
    public void installReferrerStoresItsSourceAndCampaign() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=self_buy_fb&utm_campaign=spring"));
        // Under Robolectric, sendBroadcast only queues delivery on the main looper, so idling it
        // runs the receiver before the assertions read the stored values.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("self_buy_fb", ReferrerManager.getReferrerSource());
        assertEquals("spring", ReferrerManager.getCampaign());
    }
}
