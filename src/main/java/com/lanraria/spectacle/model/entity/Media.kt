/*
 * Pairs a file string with its size; @Parcelize generates its Parcel code.
 */
package com.lanraria.spectacle.model.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Media(val file: String, val size: Long) : Parcelable
