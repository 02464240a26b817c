package com.almevio.module.store;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.almevio.camera.R;
import com.almevio.module.store.activity.ShangDianActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.WithStandInServer;

/** The store screen shows one page per tab of the catalog the shop data manager fetched. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreenTest extends WithStandInServer {

    @Test
    public void storeShowsTheCatalogTabs() throws Exception {
        idleUntil(() -> ShopDataManager.getInstance().getShopData() != null);
        ShangDianActivity store = Robolectric.buildActivity(ShangDianActivity.class).setup().get();
        ViewPager pages = store.findViewById(R.id.view_pager);
        idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("Hot", pages.getAdapter().getPageTitle(0).toString());
    }
}
