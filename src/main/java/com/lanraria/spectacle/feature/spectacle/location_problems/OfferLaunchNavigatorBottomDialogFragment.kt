/*
 * Shows a bottom sheet with two actions: building a route between two points and going on to play
 * a spectacle. newInstance puts the id and both points into the fragment arguments and sets the
 * two callbacks on the new fragment. When the view is created, each control gets a click listener
 * only if the data it needs is present. If a value is missing, tapping that control does nothing.
 * The callbacks do nothing until a caller sets them.
 */
package com.lanraria.spectacle.feature.spectacle.location_problems

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.lanraria.spectacle.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class OfferLaunchNavigatorBottomDialogFragment : BottomSheetDialogFragment() {

    // Kept in the arguments, so a dialog that the system makes again still has them.
    private val spectacleId: Long? by lazy {
        // Bundle.getLong returns 0 for a missing key, so the containsKey check keeps an absent id
        // as null rather than 0L.
        arguments?.takeIf { it.containsKey(ARG_SPECTACLE_ID) }?.getLong(ARG_SPECTACLE_ID)
    }
    private val pointTo: LatLng? by lazy { arguments?.getParcelable<LatLng>(ARG_POINT_TO) }
    private val pointFrom: LatLng? by lazy { arguments?.getParcelable<LatLng>(ARG_POINT_FROM) }
    // The host hands these on again to a dialog that the system made anew.
    var launchNavigator: (LatLng, LatLng) -> Unit = { _, _ -> }
    var goToPlaySpectacle: (Long) -> Unit = {}

    fun newInstance(
        spectacleId: Long? = null,
        pointTo: LatLng? = null,
        pointFrom: LatLng? = null,
        launchNavigator: (LatLng, LatLng) -> Unit = { _, _ -> },
        goToPlaySpectacle: (Long) -> Unit = {}
    ): OfferLaunchNavigatorBottomDialogFragment {
        return OfferLaunchNavigatorBottomDialogFragment().apply {
            arguments = Bundle().apply {
                spectacleId?.let { putLong(ARG_SPECTACLE_ID, it) }
                // A null point is stored as null and read back as null, which later skips the
                // route listener.
                putParcelable(ARG_POINT_TO, pointTo)
                putParcelable(ARG_POINT_FROM, pointFrom)
            }
            this.launchNavigator = launchNavigator
            this.goToPlaySpectacle = goToPlaySpectacle
        }
    }

    companion object {
        private const val ARG_SPECTACLE_ID = "arg_spectacle_id"
        private const val ARG_POINT_TO = "arg_point_to"
        private const val ARG_POINT_FROM = "arg_point_from"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_offer_launch_navigator_bottom_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The route listener needs both points and passes them in from, to order. The lazy values
        // never change after the first read, so the !! inside holds.
        if (pointFrom != null && pointTo != null) {
            requireView().findViewById<AppCompatButton>(R.id.button_build_route)
                .setOnClickListener { launchNavigator(pointFrom!!, pointTo!!) }
        }

        // The same reasoning applies here. The spectacle id is fixed once read, so the !! in the
        // listener cannot fail.
        if (spectacleId != null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_i_am_here)
                .setOnClickListener { goToPlaySpectacle(spectacleId!!) }
        }
    }

}
