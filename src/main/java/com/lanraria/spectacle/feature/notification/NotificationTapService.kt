/*
 * Handles a tap on a notification: it reads an optional link and a stop flag from the starting
 * intent, opens the link in any app that can view it, and asks the player service to pause if the
 * flag is set. It then stops itself, and binding is not supported.
 */
package com.lanraria.spectacle.feature.notification

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder

import com.lanraria.spectacle.feature.player.PlayerService
import com.lanraria.spectacle.provider.ServicesProvider

class NotificationTapService: Service() {
    override fun onBind(intent: Intent): IBinder {
        throw IllegalStateException("not implemented")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra(URL)
        // A null intent or a missing extra both give false, so nothing is paused.
        val needStop = intent?.getBooleanExtra(NEED_STOP, false) ?: false
        if(url != null){
            showLinkInBrowser(url)
        }
        if(needStop){
            stopSpectacle()
        }
        // The work is done at once, so the service ends with it.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    private fun showLinkInBrowser(link: String){
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(link)
        // The call starts from a Service, which has no task of its own, so the activity needs its
        // own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // If no app can handle the link, startActivity would throw ActivityNotFoundException, so
        // the link is skipped instead.
        if(intent.resolveActivity(packageManager) != null){
            startActivity(intent)
        }
    }

    private fun stopSpectacle(){
        Intent(this, PlayerService::class.java).also {
            // Pausing is a request sent to the player through its pause action; this service does
            // not wait for it.
            it.action = ServicesProvider.ACTION_PAUSE
            startService(it)
        }
    }

    companion object{
        const val URL = "com.lanraria.spectacle.url"
        const val NEED_STOP = "com.lanraria.spectacle.need_stop"
    }
}
