/*
 * Fetches spectacle lists, details, feedback, download statistics ids and promo-code activation
 * from SpectacleRepository and prepares each stream for UI use. Every method applies the same pair
 * of operators: the repository work is subscribed on the RxJava io scheduler, and results, errors
 * and completion are delivered on the Android main thread. Nothing runs until a caller subscribes,
 * and the caller owns disposal.
 */
package com.lanraria.spectacle.model.interactor

import com.lanraria.spectacle.model.entity.RequestActivatePromoCodeModel
import com.lanraria.spectacle.model.entity.RequestStatisticsDownloadModel
import com.lanraria.spectacle.model.entity.ResponseActivatePromoCodeModel
import com.lanraria.spectacle.model.entity.ResponseStatisticsDownloadModel
import com.lanraria.spectacle.model.entity.Spectacle
import com.lanraria.spectacle.model.repository.SpectacleRepository

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SpectacleInteractor(private val mRepo: SpectacleRepository) {

    /**
     * subscribeOn chooses the io thread on which the repository request starts, while observeOn
     * moves only the emissions, so subscribers can update views directly in their callbacks.
     */
    fun getSpectaclesListAll(): Single<List<Spectacle>> {
        return mRepo.getSpectaclesListAll()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The EN, RU and UK variants differ only in which repository list method they call.
     */
    fun getSpectaclesListEN(): Single<List<Spectacle>> {
        return mRepo.getSpectaclesListEN()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getSpectaclesListRU(): Single<List<Spectacle>> {
        return mRepo.getSpectaclesListRU()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getSpectaclesListUK(): Single<List<Spectacle>> {
        return mRepo.getSpectaclesListUK()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getSpectacleDetails(spectacleId: Long): Single<Spectacle> {
        return mRepo.getSpectacleDetails(spectacleId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A Completable only signals done or error; no value comes back from the feedback call.
     */
    fun feedback(id: Long, rating: Float, text: String): Completable {
        return mRepo.feedback(id, rating, text)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getIdStatistic(modelRequest: RequestStatisticsDownloadModel): Single<ResponseStatisticsDownloadModel> {
        return mRepo.getIdStatistic(modelRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun activatePromoCode(code: String,
                          model: RequestActivatePromoCodeModel): Single<ResponseActivatePromoCodeModel>{
        return mRepo.activatePromoCode(code, model)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        }
}
