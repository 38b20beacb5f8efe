/*
 * Shows the onboarding pages in a ViewPager and passes their button taps to OnBoardingPresenter.
 * newInstance packs the screen list, spectacle ids, walking time and location into the arguments
 * Bundle. providePresenter reads them back through lazy fields and hands them to Koin to build the
 * presenter. The presenter then calls showScreenList, which fills the adapter built in
 * onActivityCreated. The location request from the permission page comes back through
 * onRequestPermissionsResult, which either lets the presenter open the spectacle details or shows
 * a dialog.
 */
package com.lanraria.spectacle.feature.onboarding

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.lanraria.spectacle.R
import com.lanraria.spectacle.feature.base.BaseFragment
import com.lanraria.spectacle.model.entity.ArgPoint
import kotlinx.android.synthetic.main.fragment_onboarding.*
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.parametersOf

class OnBoardingFragment : BaseFragment(), OnBoardingView {

    override val isFullScreen = false

    override val layoutRes = R.layout.fragment_onboarding

    /**
     * Built in onActivityCreated; showScreenList swaps its page list when the presenter sends one.
     */
    private lateinit var onBoardingAdapter: OnBoardingAdapter

    @InjectPresenter
    lateinit var presenter: OnBoardingPresenter

    /**
     * Null when the fragment has no arguments; this array is the page list the presenter later
     * sends back through showScreenList.
     */
    private val screenList by lazy {arguments?.getIntArray(ARG_SCREEN_LIST)}
    /**
     * Bundle.getLong gives 0 for a missing key, so the key is checked first: a null id from
     * newInstance stays null.
     */
    private val spectacleId by lazy {arguments?.takeIf { it.containsKey(ARG_SPECTACLE_ID) }?.getLong(ARG_SPECTACLE_ID)}
    /**
     * Like the fields below, this gives null both when the key is missing and when newInstance
     * stored a null value.
     */
    private val spectacleIdList by lazy {arguments?.getLongArray(ARG_SPECTACLE_ID_LIST)}
    private val spectacleWalkingTime by lazy {arguments?.getString(ARG_SPECTACLE_WALKING_TIME)}
    private val currentLocation by lazy {arguments?.getParcelable<ArgPoint>(ARG_CURRENT_LOCATION)}


    companion object{
        private const val ARG_SCREEN_LIST = "arg_screen_list"
        private const val ARG_SPECTACLE_ID = "arg_spectacle_id"
        private const val ARG_SPECTACLE_ID_LIST = "arg_spectacle_id_list"
        private const val ARG_SPECTACLE_WALKING_TIME = "arg_spectacle_walking_time"
        private const val ARG_CURRENT_LOCATION = "arg_spectacle_current_location"
        /**
         * Links the request made in requestLocationPermission to its branch in
         * onRequestPermissionsResult; results with any other code are ignored.
         */
        private const val REQUEST_PERMISSION_CODE = 327

        fun newInstance(
            screenList: IntArray,
            spectacleId: Long?,
            spectacleIdList: LongArray?,
            spectacleWalkingTime: String?,
            currentLocation: ArgPoint?
        ) =
            OnBoardingFragment().apply {
                arguments = Bundle().apply {
                    putIntArray(ARG_SCREEN_LIST, screenList)
                    // Only a non-null id is stored, unlike the values below, which are put even
                    // when null.
                    spectacleId?.let{
                        putLong(ARG_SPECTACLE_ID, it)
                    }
                    putLongArray(ARG_SPECTACLE_ID_LIST, spectacleIdList )
                    putString(ARG_SPECTACLE_WALKING_TIME, spectacleWalkingTime)
                    putParcelable(ARG_CURRENT_LOCATION, currentLocation)
                }
            }
    }

    /**
     * The generated binder calls this; the parametersOf order matches the first five constructor
     * parameters of OnBoardingPresenter.
     */
    @ProvidePresenter
    fun providePresenter(): OnBoardingPresenter =
        currentScope.get { parametersOf(screenList, spectacleId, spectacleIdList, spectacleWalkingTime, currentLocation) }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before showScreenList, which uses this lateinit adapter and throws if it is
        // unset.
        // The permission page's button asks for the location permission; its result leads on.
        onBoardingAdapter = OnBoardingAdapter(
            ::goToSpectacleListFirstTime,
            ::requestLocationPermission,
            ::goToSpectacleList
        )
        vp_on_boarding.adapter = onBoardingAdapter
        onBoardingAdapter.notifyDataSetChanged()
    }

    override fun showScreenList(screenList: IntArray) {
        onBoardingAdapter.onBoardingScreenList = screenList.toCollection(ArrayList())
        onBoardingAdapter.notifyDataSetChanged()
        // A single page gets no indicator; for example, a one-entry array leaves the dots unbound
        // to the pager.
        if (screenList.size > 1){
            indicator_for_vp_on_boarding.setViewPager(vp_on_boarding)
        }
    }

    override fun setPrevCarouselScreen(index: Int) {
        // The presenter calls this to move the carousel to the page at this index.
        vp_on_boarding.currentItem = index
    }

    private fun goToSpectacleListFirstTime(){
        presenter.goToSpectacleListFirstTime()
    }

    private fun goToStartSpectacle(){
        presenter.goToStartSpectacle()
    }


    private fun goToSpectacleList(){
        presenter.goToSpectacleList()
    }

    private fun requestLocationPermission() {
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_PERMISSION_CODE)
    }




    /**
     * Result of the permission request
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_PERMISSION_CODE-> {
                // Only the first result is checked; an interrupted request gives none and counts as
                // refused.
                if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                    presenter.goToDetailsSpectacle()
                } else {
                    // The dialog can't be cancelled, and its only button just closes it, so the
                    // user stays on the permission page and can ask again.
                    AlertDialog.Builder(requireContext())
                        .setCancelable(false)
                        .setMessage(getString(R.string.permission_alert_dialog_message))
                        .setPositiveButton(getString(R.string.yes)) { _, _ -> }
                        .show()
                }
            }
        }
    }

}
