/*
 * Supplies an onboarding page that inflates item_onboarding and turns its single action button
 * into a route to the spectacle list through the injected callback. The adapter creates the
 * holder, and bind sets the button label and click handler.
 */
package com.lanraria.spectacle.feature.onboarding.delegateadapter

import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.inflate

class AnonsSpectacleDelegateAdapter(
    private val goToSpectacleList: () -> Unit
) : IOnBoardingDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup) =
        AnonsSpectacleViewHolder(parent)

    /**
     * A holder of any other type fails the safe cast, so nothing is bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as? AnonsSpectacleViewHolder)?.bind()
    }

    inner class AnonsSpectacleViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_onboarding)) {

        fun bind() {
            with(itemView) {
                findViewById<AppCompatButton>(R.id.bt_onboarding_action).text =
                    context.getString(R.string.select_other_spectacle)

                findViewById<AppCompatButton>(R.id.bt_onboarding_action).setOnClickListener {
                    goToSpectacleList()
                }
            }
        }
    }
}
