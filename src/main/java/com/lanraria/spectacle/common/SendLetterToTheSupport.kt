/*
 * Screen object that returns an intent to write an email to support instead of a fragment; the
 * subject comes from a string resource, so context must be non-null.
 */
package com.lanraria.spectacle.common

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.lanraria.spectacle.R

import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Экран отправки письма в тех поддержку
 */
object SendLetterToTheSupport : SupportAppScreen() {
    override fun getActivityIntent(context: Context?) = Intent(Intent.ACTION_SENDTO).apply {
        data = Uri.parse("mailto:support@mail.example")
        putExtra(Intent.EXTRA_SUBJECT, context!!.getString(R.string.subject_support))
    }
}
