/*
 * Robolectric tests of buying dress-up items in the mall opened from the Me tab. Results are
 * checked on the stub server's user record and on the app's saved settings. buyHeadwear drives a
 * whole purchase: it sets the user's diamonds, opens the mall, taps the first headwear and
 * confirms in the buy dialog. It then waits for the result toast and leaves the record in the me
 * field for the test's assertions.
 */
package com.elvevan.yyml.feature.home.me.mall;

import static com.elvevan.yyml.feature.home.me.MeTabTest.click;
import static com.elvevan.yyml.feature.home.me.MeTabTest.meTab;
import static com.elvevan.yyml.feature.home.me.MeTabTest.row;
import static com.elvevan.yyml.feature.home.me.MeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.feature.home.room.RoomActivity;
import com.elvevan.yyml.feature.home.room.RoomActivityTest;
import com.elvevan.yyml.other.ConstantUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MallTest {

    private StubServer server;
    /**
     * Set by buyHeadwear; the bubble test does not use it, and there the lambda's own parameter
     * named me stands for the record.
     */
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /** Opens the mall with this many diamonds, taps the first headwear and buys it for 7 days. */
    private void buyHeadwear(String money, String toast) throws Exception {
        Activity home = meTab(server);
        me = server.store.users.get("13800000001");
        me.addProperty("money", money);
        Activity mall = click(home, R.id.tv_me_store);
        // The list may not exist until the mall has loaded, so the row is only read once the list
        // appears.
        TestBackend.await(() -> mall.findViewById(R.id.rv_dress_up_mall_list) != null);
        android.view.View item = row(mall.findViewById(R.id.rv_dress_up_mall_list), 0);
        assertEquals("花环", text(item, R.id.tv_dress_up_name));
        item.performClick();
        // The dialog opened by tapping the item is the newest one Robolectric has recorded.
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.tv_dress_up_buy).performClick();
        TestBackend.await(() -> ShadowToast.showedToast(toast));
    }

    @Test
    public void buyHeadwearFromMyDiamonds() throws Exception {
        buyHeadwear("100.00", "购买成功");
        // 100.00 less the headwear's price leaves 30.00, so the price is 70.00; the 60.00 case
        // below is refused because 60 < 70.
        assertEquals("30.00", me.get("money").getAsString());
        assertEquals(1, me.getAsJsonArray("packsack").get(0).getAsJsonObject().get("prop_id").getAsInt());
        assertEquals("https://img.app-server.example/head1.svga", com.elvevan.yyml.sp.SpConfigUtils.getHeadwear());
    }

    /** A bubble bought in the mall becomes mine; my name in my room still reads whole beside it. */
    @Test
    public void boughtBubbleKeepsTheNameInTheRoom() throws Exception {
        Activity home = meTab(server, me -> me.addProperty("money", "100.00"));
        DressupMallActivty mall = click(home, R.id.tv_me_store);
        ((androidx.viewpager.widget.ViewPager) mall.findViewById(R.id.vp_dress_up_mall_pager)).setCurrentItem(2);
        // The third page's fragment may have no view right after the page change, so this waits
        // before reading its list.
        TestBackend.await(() -> mall.mDressupPagerAdapter.getItem(2).getView() != null);
        android.view.View item = row(mall.mDressupPagerAdapter.getItem(2).getView().findViewById(R.id.rv_dress_up_mall_list), 0);
        assertEquals("星星", text(item, R.id.tv_dress_up_name));
        item.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dress_up_buy).performClick();
        TestBackend.await(() -> ShadowToast.showedToast("购买成功"));
        // The room is created from the same home screen, so the signed-in user 小红 becomes the
        // anchor name the next line waits for.
        RoomActivity room = RoomActivityTest.createRoom(home, "小红");
        TestBackend.await(() -> "小红".equals(text(room, R.id.tv_room_anchor_name)));
        // The bubble setting the purchase saved maps to the small chat box image.
        assertEquals(R.mipmap.ic_chat_boxsmall_32, ConstantUtils.getBubble(com.elvevan.yyml.sp.SpConfigUtils.getBubble()));
    }

    @Test
    public void buyingWithTooFewDiamondsIsRefused() throws Exception {
        buyHeadwear("60.00", "钻石不足，请充值");
        assertEquals("60.00", me.get("money").getAsString());
        // A refused purchase adds nothing, so the record never gains a packsack array.
        assertFalse(me.has("packsack"));
    }
}
