/*
 * Checks that the language stored on the first run decides both the spectacle list and the app's
 * locale, even after the device language changes.
 */
package com.lanraria.spectacle.feature.main

import androidx.recyclerview.widget.RecyclerView
import com.lanraria.spectacle.AppTest
import com.lanraria.spectacle.R
import com.lanraria.spectacle.provider.SystemProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment

class StartTest : AppTest() {

    private fun shownNames(): List<String> {
        // Each call launches a new MainActivity and stores it in controller, so the later locale
        // check reads the latest activity.
        val list = launch().get().findViewById<RecyclerView>(R.id.recycler_view_fragment_spectacle_list)
        waitUntil { list.adapter?.itemCount ?: 0 > 0 }
        return list.texts(R.id.tv_item_spectacle_list_name)
    }

    @Test
    fun firstRunStoresTheDeviceLanguageAndTheListFollowsIt() {
        // Robolectric's default qualifiers give an English device, so en is the language the first
        // run stores.
        assertEquals(listOf("Podil", "Lavra", "Khreshchatyk"), shownNames())
        assertEquals("en", controller.get().resources.configuration.locales[0].language)

        // A later run on a device set to Russian keeps the language stored on the first run.
        RuntimeEnvironment.setQualifiers("ru")
        // The order stays the same after switching the qualifiers to ru, which shows the request
        // still used the stored language.
        assertEquals(listOf("Podil", "Lavra", "Khreshchatyk"), shownNames())
        // Reads appLanguage straight from Koin to confirm the stored value rather than the
        // device's new qualifiers.
        assertEquals("en", GlobalContext.get().koin.get<SystemProvider>().appLanguage)
    }
}
