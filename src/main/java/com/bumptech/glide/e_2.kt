package com.bumptech.glide

import android.app.Activity

/**
 * The open/close animation helper the activities call after startActivity or finish (a project
 * helper filed under the glide package by the build).
 */
object e_2 {

    /** Plays the fade transition between the activity that opens or closes and the next one. */
    @JvmStatic
    fun b(activity: Activity?) {
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /** The number of bytes held in the buffer. */
    @JvmStatic
    fun n(buffer: kotlinx.io.Buffer): Long = buffer.size
}
