/*
 * Contract for one kind of onboarding page: build its view holder, then bind that holder.
 */
package com.lanraria.spectacle.feature.onboarding.delegateadapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

interface IOnBoardingDelegateAdapter {

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    fun onBindViewHolder(holder: RecyclerView.ViewHolder)
}
