/*
 * View and navigation helpers used by the screens: they show or hide a view, inflate a layout for
 * a parent, and tie a Cicerone navigator to a lifecycle.
 */
package com.lanraria.spectacle.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.android.support.SupportAppNavigator

fun visible(view: View, isVisible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
    view.visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * The extension has the same JVM parameters as the top-level visible(View, Boolean). The JvmName
 * keeps their JVM names apart.
 */
@JvmName("visibleExtension")
fun View.visible(isVisible: Boolean) = visible(this, isVisible)

/**
 * With attachToRoot false, the parent only supplies layout params and the caller adds the returned
 * view itself.
 */
fun ViewGroup.inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

/**
 * The navigator serves the router only while the owner is resumed; commands sent meanwhile wait in the holder.
 */
fun setNavigator(owner: LifecycleOwner, holder: NavigatorHolder, navigator: SupportAppNavigator) {
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> holder.setNavigator(navigator)
            Lifecycle.Event.ON_PAUSE -> holder.removeNavigator()
            else -> Unit
        }
    })
}
