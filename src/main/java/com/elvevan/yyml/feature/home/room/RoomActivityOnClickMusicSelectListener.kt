/*
 * Runs when a song is picked in MusicListActivity. It rebuilds the background music list from the
 * SQLite data.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.helper.SQLiteHelperManager
import com.elvevan.yyml.ui.activity.MusicListActivity

internal class RoomActivityOnClickMusicSelectListener(private val activity: RoomActivity) :
    MusicListActivity.OnMusicSelectListener {

    override fun onSelected() {
        activity.mBackMusicListAdapter.clearData()
        activity.mBackMusicListAdapter.setData(SQLiteHelperManager.getInstance().selectData())
        // -1 means no song is selected; an index past the reloaded list is left alone.
        if (activity.MusicSelectindex != -1 && activity.MusicSelectindex < activity.mBackMusicListAdapter.itemCount) {
            val model =
                activity.mBackMusicListAdapter.getItem(activity.MusicSelectindex)
            // Setting the item back at its own position makes that row draw again after the data
            // was replaced.
            activity.mBackMusicListAdapter.setItem(activity.MusicSelectindex, model)
        }
    }
}
