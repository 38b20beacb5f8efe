/*
 * Supplies the onboarding page whose action button, labelled with the okey string, calls the
 * injected callback that leads to spectacle details. It reuses item_onboarding, so it differs from
 * the other page type only in its label and callback.
 */
package com.lanraria.spectacle.feature.onboarding.delegateadapter

import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import com.lanraria.spectacle.R
import com.lanraria.spectacle.common.inflate

class PermissionRequestDelegateAdapter(
    private val goToDetailsSpectacle: () -> Unit
) :
    IOnBoardingDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup) =
        PermissionRequestDelegateViewHolder(parent)

    /**
     * A holder created by another adapter fails the safe cast, so nothing is bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as? PermissionRequestDelegateViewHolder)?.bind()
    }

    inner class PermissionRequestDelegateViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_onboarding)) {

        fun bind() {
            with(itemView) {
                findViewById<AppCompatButton>(R.id.bt_onboarding_action).text =
                    context.getString(R.string.okey)

                findViewById<AppCompatButton>(R.id.bt_onboarding_action).setOnClickListener {
                    goToDetailsSpectacle()
                }
            }
        }
    }
}
