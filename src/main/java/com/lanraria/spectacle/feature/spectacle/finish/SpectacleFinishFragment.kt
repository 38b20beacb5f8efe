/*
 * Shows the screen at the end of a spectacle. It builds its presenter from the Koin scope with the
 * spectacle id taken from its arguments, and passes two user actions to that presenter: the back
 * text returns to the list, and changing the rating bar opens the rating screen.
 */
package com.lanraria.spectacle.feature.spectacle.finish

import android.os.Bundle
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.base.BaseFragment
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.parametersOf

class SpectacleFinishFragment : BaseFragment(), SpectacleFinishView {

    @InjectPresenter
    lateinit var presenter: SpectacleFinishPresenter

    /**
     * This throws only when the fragment has no arguments bundle; a bundle without the key yields
     * 0 from getLong.
     */
    private val spectacleId: Long by lazy {
        arguments?.getLong(ARG_SPECTACLE_ID)
            ?: throw IllegalAccessException("Не смог достать id спектакля")
    }

    override val isFullScreen = false
    override val layoutRes = R.layout.fragment_spectacle_finish

    companion object {
        private const val ARG_SPECTACLE_ID = "arg_spectacle_id"

        /**
         * The id is kept in arguments, which the lazy spectacleId reads back.
         */
        fun newInstance(spectacleId: Long) = SpectacleFinishFragment().apply {
            arguments = Bundle().apply { putLong(ARG_SPECTACLE_ID, spectacleId) }
        }
    }

    /**
     * Reading spectacleId here forces its lazy lookup, and its value becomes the presenter's
     * spectacleId constructor argument.
     */
    @ProvidePresenter
    fun providePresenter(): SpectacleFinishPresenter = currentScope
        .get<SpectacleFinishPresenter> { parametersOf(spectacleId) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.tv_finish_spectacle_back)
            .setOnClickListener { presenter.goToSpectacleList() }

        // Each rating change is sent on, and the presenter replaces this screen.
        requireView().findViewById<AppCompatRatingBar>(R.id.rb_finish_spectacle)
            .setOnRatingBarChangeListener { _, rating, _ ->
                presenter.setSpectacleRating(rating)
            }
    }
}
