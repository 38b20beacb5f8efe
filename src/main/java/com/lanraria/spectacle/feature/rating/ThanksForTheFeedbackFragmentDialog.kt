/*
 * Shows a dialog whose layout depends on a high-mark flag kept in the fragment arguments, and
 * passes taps to two callbacks set by the host. In the high-mark layout, the send-review button
 * calls goToThePlayMarket and the "no" text calls goToTheSpectacleList. The low-mark layout wires
 * one button, to goToTheSpectacleList.
 */
package com.lanraria.spectacle.feature.rating

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.lanraria.spectacle.R

class ThanksForTheFeedbackFragmentDialog() : DialogFragment() {

    /**
     * Stores the flag in arguments. If the dialog is built with the empty constructor alone,
     * requireArguments in isHighMark throws.
     */
    constructor(isHighMark: Boolean) : this() {
        arguments = bundleOf(ARG_IS_HIGH_MARK to isHighMark)
    }

    companion object {
        private const val ARG_IS_HIGH_MARK = "arg_is_high_mark"
    }

    // Read from the arguments, so the fragment manager can create the dialog again by itself.
    private val isHighMark by lazy { requireArguments().getBoolean(ARG_IS_HIGH_MARK) }

    /**
     * Default to empty lambdas and are not saved with the fragment, so taps do nothing until the
     * host assigns them.
     */
    var goToThePlayMarket: () -> Unit = {}
    var goToTheSpectacleList: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (isHighMark) {
            inflater.inflate(R.layout.dialog_high_mark_rating, container, false)
        } else {
            inflater.inflate(R.layout.dialog_low_mark_rating, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isHighMark) {
            requireView().findViewById<AppCompatButton>(R.id.b_rating_dialog_send_review).setOnClickListener {
                goToThePlayMarket()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_rating_dialog_no).setOnClickListener {
                goToTheSpectacleList()
            }
        } else {
            requireView().findViewById<AppCompatButton>(R.id.b_rating_dialog_go_to_spectacle_list).setOnClickListener {
                goToTheSpectacleList()
            }
        }
    }

}
