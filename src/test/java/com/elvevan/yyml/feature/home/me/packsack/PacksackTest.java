package com.elvevan.yyml.feature.home.me.packsack;

import static com.elvevan.yyml.feature.home.me.MeTabTest.click;
import static com.elvevan.yyml.feature.home.me.MeTabTest.meTab;
import static com.elvevan.yyml.feature.home.me.MeTabTest.row;
import static com.elvevan.yyml.feature.home.me.MeTabTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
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
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openPacksackShowsMyGifts() throws Exception {
        Activity home = meTab(server);
        server.store.users.get("13800000001").add("packsack", JsonParser.parseString("[{\"id\":1,\"type\":\"gift\","
                + "\"gift_id\":5,\"gift_num\":3,\"name\":\"玫瑰\",\"price\":\"1\",\"thumbimage\":\"\"}]"));
        Activity packsack = click(home, R.id.tv_me_knapsack);
        TestBackend.await(() -> packsack.findViewById(R.id.rv_me_packsack_list) != null);
        assertEquals("x3", text(row(packsack.findViewById(R.id.rv_me_packsack_list), 0), R.id.tv_me_packsack_num));
    }
}
