/*
 * Robolectric tests for the wallet, reached from the Me tab: balance display, recharge orders,
 * exchanging points for diamonds, spending details and withdrawal. wallet() sets 12.00 diamonds
 * and 300 points on the server account and opens the screen once the points show. exchange() and
 * recharge() build on it, and recharge leaves one unpaid order on the server. Each test reads
 * results from the me field, the same server JSON the app's requests are served from.
 */
package com.elvevan.yyml.feature.home.me;

import static com.elvevan.yyml.feature.home.me.MeTabTest.click;
import static com.elvevan.yyml.feature.home.me.MeTabTest.meTab;
import static com.elvevan.yyml.feature.home.me.MeTabTest.row;
import static com.elvevan.yyml.feature.home.me.MeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private StubServer server;
    /**
     * Assigned in wallet(); every test reaches it through wallet() before reading.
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

    /** Signs in with 12 diamonds and 300 points, and opens the wallet from the Me tab. */
    private Activity wallet() throws Exception {
        // Balance and points are set after the Me tab loads, so the wallet screen's own request is
        // what picks up 12.00 and 300.
        Activity home = meTab(server);
        me = server.store.users.get("13800000001");
        me.addProperty("money", "12.00");
        me.addProperty("score", "300");
        Activity wallet = click(home, R.id.ll_me_diamond);
        TestBackend.await(() -> text(wallet, R.id.tv_wallet_inte).equals("300"));
        return wallet;
    }

    /** Opens the exchange screen from the wallet once it shows my 300 points. */
    private Activity exchange(Activity wallet) throws Exception {
        Activity exchange = click(wallet, R.id.tv_wallet_inte_exchange);
        // The exchange screen loads its own point count; the wait ensures 300 has arrived before
        // any row is tapped.
        TestBackend.await(() -> text(exchange, R.id.tv_exchange_number).equals("300"));
        return exchange;
    }

    /** Picks the second amount, Alipay, and pays; the billing stand-in never pays. */
    private Activity recharge() throws Exception {
        Activity recharge = click(wallet(), R.id.tv_wallet_diamond_recharge);
        // The pay dialog takes the pay types the screen holds when it opens.
        TestBackend.await(() -> ReflectionHelpers.getField(recharge, "payTypeInfoBeans") != null);
        // Row 1 is the second recharge amount, which the later assertions expect as an order of
        // 30.
        row(recharge.findViewById(R.id.rv_recharge_list), 1).performClick();
        recharge.findViewById(R.id.btn_recharge_commit).performClick();
        Dialog pay = TestBackend.dialogWith(R.id.rv_pay_type_list);
        row(pay.findViewById(R.id.rv_pay_type_list), 0).performClick();
        pay.findViewById(R.id.tv_pay_type_commit).performClick();
        // Payment through the first pay type always ends in the failure toast here, so the order
        // is created but never paid.
        TestBackend.await(() -> ShadowToast.showedToast("支付失败"));
        return recharge;
    }

    @Test
    public void openWalletShowsDiamondsAndPoints() throws Exception {
        Activity wallet = wallet();
        assertEquals("12.00", text(wallet, R.id.tv_wallet_diamond));
        assertEquals("300", SpConfigUtils.getUserInte());
    }

    @Test
    public void rechargeWithAlipayOrdersAndStaysUnpaid() throws Exception {
        recharge();
        // The order records money "30" with status 0, and the balance stays at 12.00 because
        // nothing was paid.
        JsonObject order = me.getAsJsonArray("recharges").get(0).getAsJsonObject();
        assertEquals("30", order.get("money").getAsString());
        assertEquals(0, order.get("status").getAsInt());
        assertEquals("12.00", me.get("money").getAsString());
    }

    @Test
    public void rechargeHistoryListsMyOrder() throws Exception {
        Activity recharge = recharge();
        ((ViewGroup) recharge.findViewById(R.id.titlebar)).getChildAt(2).performClick();
        // Title bar child 2 opens the recharge history, whose first row shows +30 with the
        // still-recharging label.
        Activity history = TestBackend.open(TestBackend.nextStarted(recharge));
        RecyclerView list = history.findViewById(R.id.exchange_sy_info_rv);
        assertEquals("+30", text(row(list, 0), R.id.tv_convert_detail_diamonds));
        assertEquals("充值中", text(row(list, 0), R.id.tv_convert_detail_score));
    }

    @Test
    public void exchangePointsForDiamondsAndSeeItInTheDetails() throws Exception {
        Activity wallet = wallet();
        Activity exchange = exchange(wallet);
        // Row 0 costs 100 points for 10 diamonds: after confirming, points go 300 to 200 and the
        // server balance goes 12.00 to 22.00.
        row(exchange.findViewById(R.id.rv_exchange_list), 0).findViewById(R.id.tv_exchange_diamonds_price).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_ui_confirm).performClick();
        TestBackend.await(() -> text(exchange, R.id.tv_exchange_number).equals("200"));
        assertTrue(ShadowToast.showedToast("兑换成功"));
        assertEquals("22.00", me.get("money").getAsString());
        View record = row(click(wallet, R.id.tv_wallet_inte_info).findViewById(R.id.exchange_sy_info_rv), 0);
        // The exchange shows in the details list as a diamond recharge record of +10.
        assertEquals("充值钻石 +10", text(record, R.id.tv_convert_detail_score) + " " + text(record, R.id.tv_convert_detail_diamonds));
    }

    @Test
    public void exchangeBeyondMyPointsIsRefused() throws Exception {
        Activity exchange = exchange(wallet());
        // Row 1 costs more than the 300 points held, so the insufficient-points toast appears and
        // the stored score stays 300.
        row(exchange.findViewById(R.id.rv_exchange_list), 1).findViewById(R.id.tv_exchange_diamonds_price).performClick();
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals("300", me.get("score").getAsString());
    }

    @Test
    public void spendingDetailsListMyRecords() throws Exception {
        Activity wallet = wallet();
        // Seeds one log entry that the details list renders with the gift label and, since it is
        // an outgoing record, the price as -20.
        me.add("diamond_log", JsonParser.parseString(
                "[{\"createtime\":1700000000,\"record_type\":3,\"record_mode\":2,\"record_price\":\"20\"}]"));
        Activity details = click(wallet, R.id.tv_wallet_inte_info);
        RecyclerView list = details.findViewById(R.id.exchange_sy_info_rv);
        assertEquals("赠送礼物", text(row(list, 0), R.id.tv_convert_detail_score));
        assertEquals("-20", text(row(list, 0), R.id.tv_convert_detail_diamonds));
    }

    @Test
    public void withdrawShowsMyPoints() throws Exception {
        Activity withdraw = click(wallet(), R.id.tv_wallet_inte_withdrawal);
        // The withdrawal screen shows the 300 points, and its commit button here only shows a
        // toast with the withdrawal label.
        assertEquals("300", text(withdraw, R.id.tv_withdrawal_number));
        withdraw.findViewById(R.id.btn_withdrawal_commit).performClick();
        assertEquals("提现", ShadowToast.getTextOfLatestToast());
    }
}
