/*
 * Shows onboarding screens in a RecyclerView. Each entry in the list is a screen-mode int that is
 * also used as the view type, and a sparse array maps that type to a delegate that creates and
 * binds the screen's view holder.
 */
package com.lanraria.spectacle.feature.onboarding

import android.view.ViewGroup

import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView

import com.lanraria.spectacle.feature.onboarding.delegateadapter.AnonsSpectacleDelegateAdapter
import com.lanraria.spectacle.feature.onboarding.delegateadapter.IOnBoardingDelegateAdapter
import com.lanraria.spectacle.feature.onboarding.delegateadapter.PermissionRequestDelegateAdapter

class OnBoardingAdapter(goToSpectacleListFirstTime: () -> Unit = {},
                        goToBeforeStartSpectacle: () -> Unit = {},
                        goToSpectacleList: () -> Unit = {}) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mDelegates = SparseArrayCompat<IOnBoardingDelegateAdapter>()
    // The caller fills this list and must notify the adapter itself. A value may appear more than
    // once, and each copy becomes another page handled by the same delegate.
    var onBoardingScreenList: ArrayList<Int> = ArrayList()

    // Two modes are registered here, so only their values are valid in the list.
    init {
        mDelegates.append(OnBoardingScreenModeEnum.SCREEN_ON_BOARDING_ANONS_SPECTACLE.value, AnonsSpectacleDelegateAdapter(goToSpectacleList))
        mDelegates.append(OnBoardingScreenModeEnum.SCREEN_ON_BOARDING_PERMISSION_REQUEST.value, PermissionRequestDelegateAdapter(goToBeforeStartSpectacle))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This throws NullPointerException when the view type has no registered delegate.
        return mDelegates.get(viewType)?.onCreateViewHolder(parent)!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        // The delegate gets only the holder, not the position, so two entries of the same type are
        // bound the same way.
        mDelegates.get(type)?.onBindViewHolder(holder)
    }

    override fun getItemCount(): Int {
        return onBoardingScreenList.size
    }

    override fun getItemViewType(position: Int): Int {
        return onBoardingScreenList[position]
    }

}
