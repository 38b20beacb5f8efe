/*
 * Pairs a download id with the spectacle id it belongs to.
 */
package com.lanraria.spectacle.model.entity

data class SpectacleDownload(
        val downloadId: Long,
        val spectacleId: Long
)
