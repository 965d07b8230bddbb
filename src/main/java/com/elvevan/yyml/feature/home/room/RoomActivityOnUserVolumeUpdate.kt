/*
 * A Runnable that hides the anchor's sound-wave image when run. INVISIBLE keeps the image's layout
 * space.
 */
package com.elvevan.yyml.feature.home.room

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.elvevan.yyml.R

internal class RoomActivityOnUserVolumeUpdate(private val activity: RoomActivity) : Runnable {
    override fun run() {
        activity.findViewById<AppCompatImageView>(R.id.iv_room_anchor_sound_wave).visibility =
            View.INVISIBLE
    }
}
