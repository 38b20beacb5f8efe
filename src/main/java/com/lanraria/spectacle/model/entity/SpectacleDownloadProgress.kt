/*
 * Holds download progress as an amount downloaded out of a total.
 */
package com.lanraria.spectacle.model.entity

data class SpectacleDownloadProgress(
        val downloaded: Long,
        val total: Long
)
