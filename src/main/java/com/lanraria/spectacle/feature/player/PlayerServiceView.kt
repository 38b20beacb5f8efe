/*
 * Callbacks through which the presenter drives the playback UI: starting and stopping, whether
 * stopping removes the notification, redrawing the notification for a PlaybackStateCompat state,
 * and progress and duration in milliseconds.
 */
package com.lanraria.spectacle.feature.player

import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat

import com.lanraria.spectacle.model.entity.Chapter

interface PlayerServiceView {

    fun start(title: String?, content: String?, cover: Bitmap?, sessionToken: MediaSessionCompat.Token)

    fun stop(removeNotification: Boolean)

    fun showNotification(
        title: String?,
        content: String?,
        cover: Bitmap?,
        state: Int,
        sessionToken: MediaSessionCompat.Token
    )

    fun reportProgress(
        chapter: Chapter,
        progress: Int,
        duration: Int,
        isFinished: Boolean,
        state: Int
    )
}
