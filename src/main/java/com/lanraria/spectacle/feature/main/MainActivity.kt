/*
 * Host activity for the fragment screens. It asks its presenter to check the app language on
 * creation, applies a locale to its resources when told to, and lets fragments switch full-screen
 * layout and the container background.
 */
package com.lanraria.spectacle.feature.main

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.Language
import com.lanraria.spectacle.feature.base.BaseActivity
import org.koin.androidx.scope.currentScope
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import java.util.Locale

class MainActivity : BaseActivity(), MainActivityView {

    @InjectPresenter
    lateinit var presenter: MainActivityPresenter

    @ProvidePresenter
    fun providePresenter(): MainActivityPresenter = currentScope.get()

    override val layoutRes: Int = R.layout.activity_host

    /**
     * Fragment screens are placed into the ar_container view; activity screens are started from
     * this activity.
     */
    override val navigator: SupportAppNavigator = SupportAppNavigator(this, R.id.ar_container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.checkLanguageApp()
    }

    /**
     * The device language is the one stored on the first run; Ukrainian stands in for any other.
     */
    override fun checkFirstRunLocale() {
        // Locale language codes are lowercase two-letter codes. A device set to ru stores RUSSIAN,
        // while a device set to de gets null from getLanguage and stores UKRAINE.
        presenter.setApplicationLanguage(Language.getLanguage(Locale.getDefault().language) ?: Language.UKRAINE)
    }

    override fun setLocaleApp(language: String) {
        // The current configuration is copied so that only the locale changes. Strings loaded from
        // these resources afterwards come in the new language.
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(Locale(language))
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    override fun hideError() {
    }

    /**
     * A full-screen fragment draws under the status bar and pads itself by the insets.
     */
    fun setupUiVisibility(isFullScreen: Boolean) {
        // LAYOUT_STABLE keeps the reported insets the same whether or not the system bars show.
        // SYSTEM_UI_FLAG_VISIBLE clears both flags, so content sits below the status bar again.
        window.decorView.systemUiVisibility = if (isFullScreen)
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        else View.SYSTEM_UI_FLAG_VISIBLE
    }

    fun setContainerBackgorundWhite(isWhite: Boolean) {
        // Only the fragment container changes: plain white, or the alto colour resource otherwise.
        findViewById<View>(R.id.ar_container).setBackgroundColor(
            if (isWhite) Color.WHITE else ContextCompat.getColor(this, R.color.alto))
    }
}
