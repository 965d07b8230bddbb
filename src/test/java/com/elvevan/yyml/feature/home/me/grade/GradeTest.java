/*
 * Robolectric tests of the wealth grade screen, run against a stub server. Each test starts a
 * fresh backend and stores a wealth value on the signed-in user's record. It then opens the screen
 * from the Me tab and checks the level text once the screen's asynchronous load has filled it.
 */
package com.elvevan.yyml.feature.home.me.grade;

import static com.elvevan.yyml.feature.home.me.MeTabTest.click;
import static com.elvevan.yyml.feature.home.me.MeTabTest.meTab;
import static com.elvevan.yyml.feature.home.me.MeTabTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GradeTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /** Opens the grade screen from the Me tab, with wealth on record, once its level text has come. */
    private Activity gradeWithWealth(int wealth) throws Exception {
        Activity home = meTab(server);
        // The value is written after the Me tab is open but before the grade screen starts, so the
        // screen's load reads it.
        server.store.users.get("13800000001").addProperty("wealth_exp", wealth);
        Activity grade = click(home, R.id.tv_me_grade);
        // The null check comes first because text() casts and reads the view; the text stays empty
        // until the server has answered.
        TestBackend.await(() -> grade.findViewById(R.id.tv_my_grade_content) != null
                && !text(grade, R.id.tv_my_grade_content).isEmpty());
        return grade;
    }

    @Test
    public void seeMyWealthLevel() throws Exception {
        Activity grade = gradeWithWealth(70);
        assertEquals("距财富骑士级，还需能量30", text(grade, R.id.tv_my_grade_content));
        // With 70 stored, the next level is at 100, so 100 − 70 = 30 is the energy still required.
        assertEquals("70/100", text(grade, R.id.tv_my_grade_num_content));
    }

    /** Past the last level the screen names the last one instead of closing. */
    @Test
    public void topWealthLevelNamesTheLastLevel() throws Exception {
        assertEquals("距财富伯爵级，还需能量80000", text(gradeWithWealth(20000), R.id.tv_my_grade_content));
    }
}
