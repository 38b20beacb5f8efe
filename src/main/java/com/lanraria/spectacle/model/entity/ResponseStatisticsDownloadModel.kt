/*
 * The reply to SpectacleService.getIdStatistic, holding the id the server gave the record.
 */
package com.lanraria.spectacle.model.entity

data class ResponseStatisticsDownloadModel(val id: Int)
