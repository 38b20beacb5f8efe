/*
 * Calls SpectacleInteractor, taken from the Koin graph the app sets up, against the server at
 * backend.url. It checks the lists in each language, one spectacle's details, when the
 * Authorization token is sent, and the sign-out that follows a refused token. result turns any
 * Single into either its value or its error, so both can be asserted on.
 */
package com.lanraria.spectacle.model.network

import android.content.Context
import com.lanraria.spectacle.AppTest
import com.lanraria.spectacle.feature.settings.SettingsProvider
import com.lanraria.spectacle.model.entity.Spectacle
import com.lanraria.spectacle.model.interactor.SpectacleInteractor
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException

class NetworkTest : AppTest() {

    private val koin get() = GlobalContext.get().koin

    private fun result(single: Single<*>): Any {
        var result: Any? = null
        // Success and failure land in the same variable, so an HTTP failure comes back as its
        // exception instead of being thrown. The wait ends at whichever arrives first.
        single.subscribe({ result = it }, { result = it })
        waitUntil { result != null }
        return result!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun names(single: Single<List<Spectacle>>) = (result(single) as List<Spectacle>).map { it.name }

    /**
     * commit writes synchronously, so the very next request already sees the token.
     */
    private fun storeToken(token: String) = RuntimeEnvironment.getApplication()
        .getSharedPreferences(TokenProvider.KEY_PREFS_NAME, Context.MODE_PRIVATE).edit().putString(TokenProvider.KEY_TOKEN, token).commit()

    @Test
    fun eachLanguageListComesFromTheBackend() {
        val interactor = koin.get<SpectacleInteractor>()

        assertEquals(listOf("Поділ", "Лавра", "Хрещатик", "Тест"), names(interactor.getSpectaclesListUK()))
        assertEquals(listOf("Podil", "Lavra", "Khreshchatyk", "Test"), names(interactor.getSpectaclesListEN()))
        assertEquals(listOf("Подол", "Лавра", "Крещатик", "Тест"), names(interactor.getSpectaclesListRU()))
        val podil = result(interactor.getSpectacleDetails(1)) as Spectacle
        // The chapters arrive in order 1, 2, 3.
        assertEquals(listOf(1L, 2L, 3L), podil.chapters.map { it.order })
        assertEquals("${backend.url}media/1.zip", podil.media!!.file)
    }

    @Test
    fun theTokenGoesWithRequestsOnlyWhenStored() {
        val interactor = koin.get<SpectacleInteractor>()

        storeToken("token-anna")
        // A known token gets the full list of 4.
        assertEquals(4, names(interactor.getSpectaclesListEN()).size)
        // The stand-in refuses a token it doesn't know, so a refusal shows that the header went out.
        storeToken("unknown")
        assertEquals(401, (result(interactor.getSpectaclesListEN()) as HttpException).code())
    }

    @Test
    fun anAuthFailureSignsTheAccountOut() {
        // Both a refused token and a second token kept in SettingsProvider are stored; after
        // launch, both must be gone.
        storeToken("expired")
        val settings = koin.get<SettingsProvider>()
        settings.setYandexToken("yandex")

        launch()
        // The checks run only once a dialog is showing after launch.
        waitUntil { latestDialogOrNull()?.isShowing == true }

        assertFalse(koin.get<TokenProvider>().isHasToken)
        // The second token is cleared to an empty string, not to null.
        assertEquals("", settings.getYandexToken())
    }
}
