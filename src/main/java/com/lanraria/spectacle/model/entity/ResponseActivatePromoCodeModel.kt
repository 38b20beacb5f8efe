/*
 * Gson fills spectacleTitle from the promo-code activation reply's spectacle_title field.
 */
package com.lanraria.spectacle.model.entity

import com.google.gson.annotations.SerializedName

data class ResponseActivatePromoCodeModel(@SerializedName("spectacle_title") val spectacleTitle: String)
