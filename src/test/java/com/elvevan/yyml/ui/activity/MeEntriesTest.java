/*
 * Robolectric tests that follow the Me tab's entries into the received-gift, VIP, guild, team and
 * invite screens against a fresh StubServer per test. The helpers meTab, click, row and text come
 * from MeTabTest. The lambdas passed to meTab add fields such as gifts, guild_id and
 * is_guild_leader to a user's JSON before the tab is used. guildUser seeds other users into guild
 * 1. The VIP test reads server.store back afterwards to check the order the app sent.
 */
package com.elvevan.yyml.ui.activity;

import static com.elvevan.yyml.feature.home.me.MeTabTest.click;
import static com.elvevan.yyml.feature.home.me.MeTabTest.meTab;
import static com.elvevan.yyml.feature.home.me.MeTabTest.row;
import static com.elvevan.yyml.feature.home.me.MeTabTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The screens the Me tab opens from ui/activity: received gifts, VIP, guild and team, invites. */
@RunWith(RobolectricTestRunner.class)
public class MeEntriesTest {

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
    public void seeMyReceivedGifts() throws Exception {
        // One gift entry with gift_num 9: the Me tab shows the count as 9, and the gift list row
        // shows it as x9.
        Activity home = meTab(server, me -> me.add("gifts", JsonParser.parseString(
                "[{\"giftname\":\"玫瑰\",\"thumbimage\":\"\",\"gift_num\":9}]")));
        assertEquals("9", text(home, R.id.tv_me_gift));
        Activity gifts = click(home, R.id.ll_me_dynamic);
        View gift = row(gifts.findViewById(R.id.rv_rece_gift_list), 0);
        assertEquals("玫瑰", text(gift, R.id.tv_personal_center_gift_name));
        assertEquals("x9", text(gift, R.id.tv_personal_center_gift_num));
    }

    @Test
    public void buyVipStaysUnpaid() throws Exception {
        Activity vip = click(meTab(server), R.id.tv_me_vip_detail);
        // The VIP screen fills in asynchronously; the 暂未开通 text for the VIP time marks that it has
        // loaded for a user without VIP.
        TestBackend.await(() -> text(vip, R.id.vip_privilege_user_vip_time).equals("暂未开通"));
        assertEquals("小红", text(vip, R.id.vip_privilege_user_name));
        // The row view of price entry 1 is fetched but not clicked.
        row(vip.findViewById(R.id.vip_privilege_pay_list), 1);
        // The pay dialog takes the pay types the screen holds when it opens.
        TestBackend.await(() -> !((java.util.List<?>) ReflectionHelpers.getField(vip, "payTypeInfoBeans")).isEmpty());
        vip.findViewById(R.id.vip_privilege_pay).performClick();
        Dialog pay = TestBackend.dialogWith(R.id.rv_pay_type_list);
        row(pay.findViewById(R.id.rv_pay_type_list), 0).performClick();
        pay.findViewById(R.id.tv_pay_type_commit).performClick();
        // The payment is not completed, so the screen reports 支付失败 while the order stays on the
        // server.
        TestBackend.await(() -> ShadowToast.showedToast("支付失败"));
        JsonObject me = server.store.users.get("13800000001");
        JsonObject order = me.getAsJsonArray("recharges").get(0).getAsJsonObject();
        assertEquals("vip", order.get("act").getAsString());
        assertEquals("80", order.get("money").getAsString());
        // vip_level may be absent from the user; absence counts as 0, so either way the failed
        // payment granted no VIP level.
        assertEquals(0, me.has("vip_level") ? me.get("vip_level").getAsInt() : 0);
    }

    /** Makes a user in guild 1 (the leader when leader is set). */
    private void guildUser(String phone, String name, boolean leader) {
        JsonObject u = server.addUser(phone, "secret1", name);
        // Both users carry guild_id 1. is_guild_leader is stored as 1 or 0, not as a boolean,
        // matching how the meTab lambdas set it.
        u.addProperty("guild_id", 1);
        u.addProperty("is_guild_leader", leader ? 1 : 0);
    }

    @Test
    public void guildLeaderSeesMyGuild() throws Exception {
        guildUser("13900000009", "阿强", false);
        JsonObject gift = new JsonObject();
        gift.addProperty("room_id", 1);
        gift.addProperty("gift_price", "10.00");
        // A current timestamp in seconds puts the 10.00 gift into today's figures as well as the
        // total.
        gift.addProperty("createtime", System.currentTimeMillis() / 1000);
        server.store.users.get("13900000009").add("gifts", new com.google.gson.JsonArray());
        server.store.users.get("13900000009").getAsJsonArray("gifts").add(gift);
        Activity home = meTab(server, me -> {
            me.addProperty("guild_id", 1);
            me.addProperty("is_guild_leader", 1);
        });
        TestBackend.await(() -> home.findViewById(R.id.sb_me_labor_union).getVisibility() == View.VISIBLE);
        Activity guild = click(home, R.id.sb_me_labor_union);
        TestBackend.await(() -> text(guild, R.id.guild_name).equals("星光公会"));
        // The three labels are joined with spaces. The total flow keeps its 总流水 prefix and tab,
        // the members' flow for today is 10.00 from 阿强's gift, and the leader's flow for today is
        // 0.00 because the leader received nothing.
        assertEquals("总流水\t10.00 10.00 0.00", text(guild, R.id.guile_voice_total_bill) + " "
                + text(guild, R.id.guile_voice_user_today_bill) + " " + text(guild, R.id.guild_today_leader_flow));
        assertEquals("阿强", text(row(guild.findViewById(R.id.guile_user_rv), 0), R.id.team_user_name));
    }

    @Test
    public void guildMemberSeesMyTeam() throws Exception {
        // Here 阿强 is the leader and the signed-in user only gets guild_id. The same entry
        // therefore opens the team screen, naming 阿强 as team leader.
        guildUser("13900000009", "阿强", true);
        Activity home = meTab(server, me -> me.addProperty("guild_id", 1));
        TestBackend.await(() -> home.findViewById(R.id.sb_me_labor_union).getVisibility() == View.VISIBLE);
        Activity team = click(home, R.id.sb_me_labor_union);
        TestBackend.await(() -> text(team, R.id.team_leader_name).equals("阿强"));
        assertEquals("星光公会", text(team, R.id.team_name));
    }

    @Test
    public void inviteFriendsShowsWhomIInvited() throws Exception {
        // 阿强 is the only seeded user with an invite_unid. The invite screen is expected to count
        // exactly one member and list 阿强 first.
        server.addUser("13900000009", "secret1", "阿强").addProperty("invite_unid", "100002");
        Activity home = meTab(server, me -> me.addProperty("guild_id", 1));
        TestBackend.await(() -> home.findViewById(R.id.sb_me_invitation_friend).getVisibility() == View.VISIBLE);
        Activity invite = click(home, R.id.sb_me_invitation_friend);
        TestBackend.await(() -> text(invite, R.id.tv_invite_mine_member_num).equals("1"));
        Activity members = click(invite, R.id.invite_mine_info);
        assertEquals("阿强", text(row(members.findViewById(R.id.invite_info_rv), 0), R.id.tv_my_invite_member_name));
    }
}
