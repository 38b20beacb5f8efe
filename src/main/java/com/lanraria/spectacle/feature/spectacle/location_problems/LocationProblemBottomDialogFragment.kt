package com.lanraria.spectacle.feature.spectacle.location_problems

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.lanraria.spectacle.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class LocationProblemBottomDialogFragment : BottomSheetDialogFragment() {

    // Kept in the arguments, so a dialog that the system makes again still has it.
    private val spectacleId: Long? by lazy {
        arguments?.takeIf { it.containsKey(ARG_SPECTACLE_ID) }?.getLong(ARG_SPECTACLE_ID)
    }
    // The host hands this on again to a dialog that the system made anew.
    var goToPlaySpectacle: (Long) -> Unit = {}

    fun newInstance(
        spectacleId: Long? = null,
        goToPlaySpectacle: (Long) -> Unit = {}
    ): LocationProblemBottomDialogFragment {
        return LocationProblemBottomDialogFragment().apply {
            arguments = Bundle().apply { spectacleId?.let { putLong(ARG_SPECTACLE_ID, it) } }
            this.goToPlaySpectacle = goToPlaySpectacle
        }
    }

    companion object {
        private const val ARG_SPECTACLE_ID = "arg_spectacle_id"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_location_problem_bottom_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an id the text gets no listener and a tap does nothing; the id never changes,
        // so the later !! holds.
        if (spectacleId != null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_i_am_here)
                .setOnClickListener { goToPlaySpectacle(spectacleId!!) }
        }
    }

}
