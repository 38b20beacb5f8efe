/*
 * Pairs a title with a name; @Parcelize generates its Parcel code.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Credential(val title: String, val name: String) : Parcelable
