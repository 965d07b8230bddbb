/*
 * Robolectric tests that build the image picker, preview and video player activities straight from
 * intents, with no stub server. The picker's confirm label is checked against the
 * image_select_confirm string formatted with 0 picked out of the max extra. The preview and player
 * are started through their static start methods from a picker host, and the intents recorded on
 * that host are used to build them.
 */
package com.elvevan.yyml.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvevan.yyml.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The picker, preview and player screens open with what their callers pass. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    private final android.content.Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pickerShowsHowManyOfItsMaximumArePicked() {
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class,
                new Intent(app, ImageSelectActivity.class).putExtra("max", 9)).setup().get();
        TextView confirm = picker.findViewById(R.id.tv_image_select_confirm);
        assertEquals(picker.getString(R.string.image_select_confirm, 0, 9), confirm.getText().toString());
    }

    @Test
    public void previewOpensAtTheTappedImageAndPlayerTakesTheUrl() {
        ImageSelectActivity host = Robolectric.buildActivity(ImageSelectActivity.class).setup().get();
        // Index 1 of two paths is passed; the indicator counts from 1, so it reads 2/2.
        ImagePreviewActivity.start(host, new ArrayList<>(Arrays.asList("a.png", "b.png")), 1);
        // Robolectric records the started intent on the host without launching it, so the test
        // builds the preview itself from that intent.
        Intent preview = shadowOf(host).getNextStartedActivity();
        ImagePreviewActivity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        assertEquals("2/2", ((TextView) shown.findViewById(R.id.tv_image_preview_indicator)).getText().toString());

        VideoPlayActivity.start(host, "file:///v.mp4", "视频");
        Intent play = shadowOf(host).getNextStartedActivity();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        assertEquals("视频", player.getTitle().toString());
        // The classes are compared exactly, so a subclass of VideoView in the layout would fail
        // this check.
        assertEquals(VideoView.class, player.findViewById(R.id.vv_video_play).getClass());
    }
}
