/*
 * Shows the about-project screen full-screen and hands its back button and screen-start analytics
 * to the presenter. newInstance stores an optional spectacle id and a running-spectacle flag in
 * the fragment arguments. These are read lazily the first time Moxy asks providePresenter for the
 * presenter, which Koin then builds with them. The arguments must therefore be set before that
 * first request.
 */
package com.lanraria.spectacle.feature.aboutproject

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.base.BaseFragment
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.parametersOf

class AboutProjectFragment : BaseFragment(), AboutProjectView {

    companion object {

        private const val ARG_SPECTACLE_ID = "arg_spectacle_id"
        private const val ARG_FROM_RUNNING_SPECTACLE = "arg_from_running_spectacle"

        /**
         * A null id leaves the key out of the bundle, which the spectacleId check below depends
         * on; the flag is always written.
         */
        fun newInstance(spectacleId: Long?, fromRunningSpectacle: Boolean): AboutProjectFragment {
            val fragment = AboutProjectFragment()
            val args = Bundle()
            if (spectacleId != null) {
                args.putLong(ARG_SPECTACLE_ID, spectacleId)
            }
            args.putBoolean(ARG_FROM_RUNNING_SPECTACLE, fromRunningSpectacle)
            fragment.arguments = args
            return fragment
        }
    }

    override val layoutRes: Int = R.layout.fragment_about_project

    override val isFullScreen = true

    /**
     * Bundle.getLong yields 0 for a missing key, so the key is checked first: a null id from
     * newInstance stays null.
     */
    private val spectacleId by lazy {
        arguments?.takeIf { it.containsKey(ARG_SPECTACLE_ID) }?.getLong(ARG_SPECTACLE_ID)
    }

    /**
     * Without arguments there is no flag to fall back on, so the first read throws, and that
     * happens inside providePresenter.
     */
    private val fromRunningSpectacle by lazy {
        if (arguments != null) {
            arguments!!.getBoolean(ARG_FROM_RUNNING_SPECTACLE)
        } else {
            throw IllegalAccessException("Не смог достать id спектакля")
        }
    }

    @InjectPresenter
    lateinit var presenter: AboutProjectPresenter

    /**
     * Moxy reaches this through the presenter binder; the id and flag go to Koin as parameters, in
     * the order the presenter's constructor takes them.
     */
    @ProvidePresenter
    fun providePresenter(): AboutProjectPresenter = currentScope.get<AboutProjectPresenter> {
        parametersOf(spectacleId, fromRunningSpectacle)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // By this callback the view exists, so requireView succeeds; the presenter, not the
        // fragment, decides where back leads.
        requireView().findViewById<AppCompatImageView>(R.id.iv_about_project_back)
            .setOnClickListener {
                presenter.close()
            }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun setPaddingStatusBar() {
        if (isFullScreen) {
            // Sets the top padding to the status bar inset so content starts below it, keeping the
            // other paddings and passing the insets on unchanged.
            requireView().findViewById<ConstraintLayout>(R.id.cl_about_project_layout)
                .setOnApplyWindowInsetsListener { v, insets ->
                    v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
                    insets
                }
        }
    }

    /**
     * Runs on every start, including a return from the background, so each one sends its own
     * screen-opened event.
     */
    override fun onStart() {
        super.onStart()
        presenter.sendScreenStatisticEvent()
    }

}
