/*
 * Request body whose two fields Gson serializes under the names account_type and account_id.
 */
package com.lanraria.spectacle.model.entity

import com.google.gson.annotations.SerializedName

data class RequestActivatePromoCodeModel(
        @SerializedName("account_type") val accountType : String,
        @SerializedName("account_id") val accountId : String
)
