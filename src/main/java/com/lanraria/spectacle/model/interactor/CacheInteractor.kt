/*
 * Exposes the local spectacle cache through CacheRepository: looking up stored excerpt audio,
 * covers and local copies, reporting folder sizes as text, and deleting folders for all
 * spectacles, for a list of ids or for one id.
 */
package com.lanraria.spectacle.model.interactor

import com.lanraria.spectacle.model.entity.Spectacle
import com.lanraria.spectacle.model.repository.CacheRepository

/**
 * Every method delegates directly and adds no scheduler, so threading is whatever the repository
 * call gives.
 */
class CacheInteractor(private val mRepo: CacheRepository) {

    fun getLocalExcerptAudio(spectacleId: Long) = mRepo.getLocalExcerptAudio(spectacleId)

    fun getCover(spectacleId: Long) = mRepo.getCover(spectacleId)

    fun hasLocalCopy(spectacleId: Long) = mRepo.hasLocalCopy(spectacleId)

    fun getSizeAllSpectacleFoldersInString() = mRepo.getSizeAllSpectacleFoldersInString()

    fun getSizeSelectedSpectacleFoldersInString(idList: List<Long>) =
        mRepo.getSizeSelectedSpectacleFoldersInString(idList)

    fun deleteAllSpectacleFolders() = mRepo.deleteAllSpectacleFolders()

    fun deleteSelectedSpectacleFolders(idList: List<Long>) =
        mRepo.deleteSelectedSpectacleFolders(idList)

    fun deleteSelectedSpectacleFolder(id: Long) =
        mRepo.deleteSelectedSpectacleFolder(id)

    fun getLocalSpectacle(spectacle: Spectacle) = mRepo.getLocalSpectacle(spectacle)
}
