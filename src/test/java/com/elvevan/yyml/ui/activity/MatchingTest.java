/*
 * Robolectric tests of word matching. matchByWord signs in, selects tab index 3 of the home screen
 * and clicks the star text entry. It then opens the screen that entry starts, after checking the
 * screen asks for matching_type "word". runTimers moves the main looper forward until that screen
 * starts another activity or finishes. With one other user seeded, the result is a ChatImActivity
 * aimed at that user; with none, the screen finishes and shows 匹配失败.
 */
package com.elvevan.yyml.ui.activity;

import static com.elvevan.yyml.feature.home.index.HomeTests.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elvevan.yyml.R;
import com.elvevan.yyml.TestBackend;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Star matching from the 星球 page of the home tab. */
@RunWith(RobolectricTestRunner.class)
public class MatchingTest {

    /**
     * Assigned a newly started StubServer before each test and stopped after it, so users seeded
     * in one test are not seen by another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop(server);
    }

    /** Opens the 星球 page, taps word matching and returns the matching screen. */
    private Activity matchByWord() throws Exception {
        Activity home = TestBackend.signIn(server, "13800000001", "小明");
        ((TabLayout) home.findViewById(R.id.tl_make_friend_tab)).getTabAt(3).select();
        // The star entry exists only once the selected page has built its views, so the click
        // waits for it rather than risking a null view.
        TestBackend.await(() -> home.findViewById(R.id.star_text_ll) != null);
        home.findViewById(R.id.star_text_ll).performClick();
        Intent intent = TestBackend.nextStarted(home);
        assertEquals("word", intent.getStringExtra("matching_type"));
        return TestBackend.open(intent);
    }

    /** Lets the matching screen's timers run until it starts another screen or closes. */
    private static Intent runTimers(Activity matching) throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it saw, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        TestBackend.await(() -> {
            // Each evaluation of the condition advances the main looper by 500 ms, so delayed
            // posts such as the matching timers get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // If the screen finishes without starting anything, next[0] stays null and runTimers
            // returns null.
            return (next[0] = shadowOf(matching).getNextStartedActivity()) != null || matching.isFinishing();
        });
        return next[0];
    }

    @Test
    public void wordMatchingOpensAChatWithTheMatchedUser() throws Exception {
        JsonObject red = person(server, "13900000001", "小红", 1, 22);
        Activity matching = matchByWord();
        Intent chat = runTimers(matching);
        assertEquals(ChatImActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the seeded user's server id, which is taken from the JSON that
        // person returned.
        assertEquals(red.get("id").getAsString(), chat.getStringExtra("chat_user_id"));
        assertEquals("小红", chat.getStringExtra("chat_user_name"));
    }

    @Test
    public void matchingWithNobodyAroundFails() throws Exception {
        // No other user is seeded, so the matching has nobody to find.
        Activity matching = matchByWord();
        runTimers(matching);
        assertTrue(matching.isFinishing());
        assertEquals("匹配失败", ShadowToast.getTextOfLatestToast());
    }
}
