/*
 * Launches MainActivity, waits for the spectacle list to fill, then prints one line per row with
 * its name and lead.
 */
package com.lanraria.spectacle

import androidx.recyclerview.widget.RecyclerView
import org.junit.Test

/**
 * The start command (README): MainActivity launched against the backend stand-in, printing what the first screen
 * shows. Left out of the test run.
 */
class StartApp : AppTest() {

    @Test
    fun start() {
        val activity = launch().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_fragment_spectacle_list)
        waitUntil { list.adapter?.itemCount ?: 0 > 0 }
        println("Spectacle list from ${backend.url}:")
        // zip pairs the nth name with the nth lead. Both lists are read from the same laid-out
        // rows, so their lengths match.
        list.texts(R.id.tv_item_spectacle_list_name).zip(list.texts(R.id.tv_item_spectacle_list_lead))
            .forEach { (name, lead) -> println("  $name - $lead") }
    }
}
