/*
 * Lets the around advice on onUserVolumeUpdate continue into RoomActivity.updateUserVolume, using
 * the arguments kept in the closure state.
 */
package com.elvevan.yyml.feature.home.room

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class OnUserVolumeUpdateClosure(objects: Array<Any>) : AroundClosure(objects) {
    // Runs the original onUserVolumeUpdate body for the around advice
    public override fun run(objArray: Array<Any>): Any? {
        // The captured state is read instead of objArray, and its order is fixed: activity, user
        // id, volume, join point.
        val args: Array<Any?> = this.state
        RoomActivity.updateUserVolume(
            args[0] as RoomActivity,
            args[1] as String,
            Conversions.intValue(args[2]),
            args[3] as JoinPoint
        )
        // run always returns null.
        return null
    }
}
