/*
 * Robolectric tests of the backpack screen opened from the Me tab. Each test writes a packsack
 * array onto the stub server's user record after the Me tab is open. It then opens the screen, so
 * the screen's load returns those items. Finally it checks the rows, or the effect of tapping one.
 */
package com.elvevan.yyml.feature.home.me.packsack;

import static com.elvevan.yyml.feature.home.me.MeTabTest.click;
import static com.elvevan.yyml.feature.home.me.MeTabTest.meTab;
import static com.elvevan.yyml.feature.home.me.MeTabTest.row;
import static com.elvevan.yyml.feature.home.me.MeTabTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PacksackTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    @Test
    public void openPacksackShowsMyGifts() throws Exception {
        Activity home = meTab(server);
        // A single gift entry with gift_num 3; the row below shows that count as x3.
        server.store.users.get("13800000001").add("packsack", JsonParser.parseString("[{\"id\":1,\"type\":\"gift\","
                + "\"gift_id\":5,\"gift_num\":3,\"name\":\"玫瑰\",\"price\":\"1\",\"thumbimage\":\"\"}]"));
        Activity packsack = click(home, R.id.tv_me_knapsack);
        TestBackend.await(() -> packsack.findViewById(R.id.rv_me_packsack_list) != null);
        // Position 0 is the only row, the gift written above.
        assertEquals("x3", text(row(packsack.findViewById(R.id.rv_me_packsack_list), 0), R.id.tv_me_packsack_num));
    }

    /** A bought headwear is on the 头饰 page; tapping it puts it on. */
    @Test
    public void useABoughtHeadwear() throws Exception {
        Activity home = meTab(server);
        server.store.users.get("13800000001").add("packsack", JsonParser.parseString("[{\"id\":1,\"type\":\"head\","
                + "\"prop_id\":1,\"prop_image\":\"wreath.png\",\"endtime\":1900000000,\"status\":0}]"));
        // The typed return lets the test reach the activity's pager adapter.
        MypacksackActivity packsack = click(home, R.id.tv_me_knapsack);
        TabLayout tabs = packsack.findViewById(R.id.tl_me_packsack_tab);
        assertEquals("头饰", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // requireView throws if the 头饰 page's fragment has no view yet, so this runs only after
        // the tab is selected.
        RecyclerView heads = packsack.mMypacksackPagerAdapter.getItem(1).requireView().findViewById(R.id.rv_me_packsack_list);
        row(heads, 0).performClick();
        // Wearing the item turns the stored entry's status from 0 to 1 on the server.
        TestBackend.await(() -> server.store.users.get("13800000001").getAsJsonArray("packsack").get(0).getAsJsonObject().get("status").getAsInt() == 1);
        // The saved headwear setting then holds the entry's prop_image.
        TestBackend.await(() -> "wreath.png".equals(SpConfigUtils.getHeadwear()));
    }
}
