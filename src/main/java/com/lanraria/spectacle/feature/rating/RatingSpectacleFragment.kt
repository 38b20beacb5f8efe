/*
 * Shows the rating screen for one spectacle, where the user sets stars and writes a review, and
 * forwards every user action to RatingSpectaclePresenter, which answers through the
 * RatingSpectacleView callbacks. The spectacle id and starting rating travel in the fragment
 * arguments set by newInstance and reach the presenter when Moxy calls providePresenter. After a
 * review is sent the presenter asks for one of two thanks dialogs, one of them with a store
 * callback. The dialog's buttons clear the review text and return navigation to the presenter.
 */
package com.lanraria.spectacle.feature.rating

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.base.BaseFragment
import com.lanraria.spectacle.feature.spectacle.details.ErrorEnum
import kotlinx.android.synthetic.main.fragment_rating_spectacle.*
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.parametersOf

class RatingSpectacleFragment : BaseFragment(), RatingSpectacleView {

    companion object {
        private const val ARG_SPECTACLE_ID = "arg_spectacle_id"
        private const val ARG_SPECTACLE_RATING = "arg_spectacle_rating"

        /**
         * Use this factory rather than the constructor: the lazy properties below read both values
         * back from this bundle, and the arguments bundle survives recreation of the fragment.
         */
        fun newInstance(spectacleId: Long, spectacleRating: Float): RatingSpectacleFragment = RatingSpectacleFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_SPECTACLE_ID, spectacleId)
                putFloat(ARG_SPECTACLE_RATING, spectacleRating)
            }
        }
    }

    @InjectPresenter
    lateinit var presenter: RatingSpectaclePresenter

    /**
     * Holds the thanks dialog currently shown so the button handlers and dialogDismiss can close
     * it; stays null until the presenter asks for a dialog.
     */
    private var dialog: ThanksForTheFeedbackFragmentDialog? = null

    override val isFullScreen = false

    override val layoutRes: Int = R.layout.fragment_rating_spectacle

    /**
     * Lazy because arguments are attached after construction; the first read happens when
     * providePresenter builds the presenter.
     */
    private val spectacleId by lazy { arguments?.getLong(ARG_SPECTACLE_ID) ?: throw IllegalAccessException("Не смог достать id спектакля") }

    private val spectacleRating by lazy { arguments?.getFloat(ARG_SPECTACLE_RATING) ?: throw IllegalAccessException("Не смог достать id спектакля") }

    @ProvidePresenter
    fun providePresenter(): RatingSpectaclePresenter = currentScope.get { parametersOf(spectacleId, spectacleRating) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The listener also fires for programmatic changes such as showRating, and fromUser is
        // ignored, so those values reach the presenter as well.
        rb_rating_spectacle.setOnRatingBarChangeListener { ratingBar, rating, fromUser -> presenter.setFeedbackRating(rating) }

        et_rating_spectacle.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->

            if (hasFocus) {
                // Posted so the scroll runs after the pending layout pass; scrolling at once would
                // use the sizes from before the field took focus.
                nsv_rating_spectacle.post {
                    nsv_rating_spectacle.fullScroll(View.FOCUS_DOWN)
                }
            }
        }

        b_rating_spectacle_send_review.setOnClickListener {
            presenter.feedback(et_rating_spectacle.text.toString())
        }

        // The back text and the close icon both leave the screen the same way.
        tv_rating_spectacle_back.setOnClickListener {
            presenter.goToSpectacleList()
        }

        iv_close.setOnClickListener {
            presenter.goToSpectacleList()
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so coming back to this screen sends the statistics event again.
        presenter.sendScreenStatisticEvent()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun dialogDismiss() {

        dialog?.dismiss()
    }

    override fun showRating(rating: Float) {
        rb_rating_spectacle.rating = rating
    }

    override fun showDialogWithRedirectToTheStore() {

        // Unlike showDialog, this passes true and wires the store callback as well as the list
        // callback; with setCancelable(false) the dialog closes only through those callbacks.
        dialog = ThanksForTheFeedbackFragmentDialog(true).apply {
            setCancelable(false)

            goToThePlayMarket = this@RatingSpectacleFragment::goToThePlayMarket
            goToTheSpectacleList = this@RatingSpectacleFragment::goToTheSpectacleList

            show(this@RatingSpectacleFragment.requireFragmentManager(), "DIALOG")
        }
    }

    override fun showDialog() {

        dialog = ThanksForTheFeedbackFragmentDialog(false).apply {
            setCancelable(false)

            goToTheSpectacleList = this@RatingSpectacleFragment::goToTheSpectacleList

            show(this@RatingSpectacleFragment.requireFragmentManager(), "DIALOG")
        }
    }

    private fun goToThePlayMarket() {

        dialog?.dismiss()
        // Both exits clear the review text before navigating, so the typed review is not left in
        // the field.
        et_rating_spectacle.setText("")
        presenter.goToApplicationPageInTheStore()
    }

    private fun goToTheSpectacleList() {

        dialog?.dismiss()
        et_rating_spectacle.setText("")
        presenter.goToSpectacleList()
    }

    /**
     * Loading and error states have no UI on this screen, so these view calls do nothing.
     */
    override fun showLoading(isLoading: Boolean) {}

    override fun showError(errorType: ErrorEnum, message: String?) {}

    override fun hideError() {}
}
