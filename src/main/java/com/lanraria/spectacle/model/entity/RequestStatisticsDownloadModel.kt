package com.lanraria.spectacle.model.entity

import com.google.gson.annotations.SerializedName

/**
 * Статистика загрузки спектакля; id ответа сервера позже уточняет эту запись
 */
data class RequestStatisticsDownloadModel(
        val spectacle: Long,
        val user: Int,
        val way: String,
        @SerializedName("finish_time") val finishTime: Long?,
        val paid: String
)
