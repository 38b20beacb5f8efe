/*
 * Cicerone activity screen: a view intent on a market URI built from this app's own package name,
 * so the store opens on this app's listing.
 */
package com.lanraria.spectacle.common

import ru.terrakok.cicerone.android.support.SupportAppScreen

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Страница приложения в магазине, где его можно оценить
 */
object ApplicationPageInTheStore : SupportAppScreen() {

    override fun getActivityIntent(context: Context?) =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context!!.packageName}"))
}
