package com.lanraria.spectacle.feature.spectacle.location_problems

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.lanraria.spectacle.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class LocationProblemBottomDialogFragment : BottomSheetDialogFragment() {

    private var spectacleId: Long? = null
    private var goToPlaySpectacle: (Long) -> Unit = {}

    fun newInstance(
        spectacleId: Long? = null,
        goToPlaySpectacle: (Long) -> Unit = {}
    ): LocationProblemBottomDialogFragment {
        return LocationProblemBottomDialogFragment().apply {
            this.spectacleId = spectacleId
            this.goToPlaySpectacle = goToPlaySpectacle
        }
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

        // Without an id the text gets no listener and a tap does nothing; only newInstance assigns
        // the field, so the later !! holds.
        if (spectacleId != null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_i_am_here)
                .setOnClickListener { goToPlaySpectacle(spectacleId!!) }
        }
    }

}
