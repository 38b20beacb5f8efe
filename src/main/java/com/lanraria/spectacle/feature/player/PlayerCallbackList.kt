/*
 * Wraps the platform callback registry for player clients and adds debug logs under the
 * PlayerService tag when a client process dies and after each register or unregister.
 */
package com.lanraria.spectacle.feature.player

import android.os.RemoteCallbackList

import timber.log.Timber

private const val TAG = "PlayerService"

internal class PlayerCallbackList : RemoteCallbackList<IPlayerServiceCallback>() {
    override fun onCallbackDied(aCallback: IPlayerServiceCallback, aCookie: Any?) {
        Timber.tag(TAG).d("Callback from $aCookie has died...")
        super.onCallbackDied(aCallback, aCookie)
    }

    override fun register(aCallback: IPlayerServiceCallback, aCookie: Any?): Boolean {
        // The base register returns false once kill has run, and the log then reports Failed.
        val result: Boolean = super.register(aCallback, aCookie)
        val msg = if (result) "Successful" else "Failed"
        Timber.tag(TAG).d(msg)
        return result
    }

    override fun unregister(aCallback: IPlayerServiceCallback): Boolean {
        val result: Boolean = super.unregister(aCallback)
        val msg = if (result) "Successful" else "Failed"
        Timber.tag(TAG).d(msg)
        return result
    }
}
