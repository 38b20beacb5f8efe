/*
 * Exposes the spectacle back end by passing each call straight to the injected SpectacleService
 * and returning its RxJava Single or Completable unchanged, so no request runs until the caller
 * subscribes. It keeps no state and adds no caching, mapping or error handling of its own. Only
 * feedback builds its request body here instead of taking one from the caller.
 */
package com.lanraria.spectacle.model.repository

import com.lanraria.spectacle.model.entity.RequestActivatePromoCodeModel
import com.lanraria.spectacle.model.entity.RequestFeedbackModel
import com.lanraria.spectacle.model.entity.RequestStatisticsDownloadModel
import com.lanraria.spectacle.model.entity.ResponseActivatePromoCodeModel
import com.lanraria.spectacle.model.entity.ResponseStatisticsDownloadModel
import com.lanraria.spectacle.model.entity.Spectacle
import com.lanraria.spectacle.model.network.SpectacleService
import io.reactivex.Completable
import io.reactivex.Single

class SpectacleRepository
constructor(
    private val mApi: SpectacleService
) {



    // The four list calls differ only in which service method they forward to, so the caller picks
    // the language by choosing the method, not by passing a parameter.
    fun getSpectaclesListAll(): Single<List<Spectacle>> {
        return mApi.getSpectaclesListAll()
    }

    fun getSpectaclesListEN(): Single<List<Spectacle>> {
        return mApi.getSpectaclesListEN()
    }

    fun getSpectaclesListRU(): Single<List<Spectacle>> {
        return mApi.getSpectaclesListRU()
    }

    fun getSpectaclesListUK(): Single<List<Spectacle>> {
        return mApi.getSpectaclesListUK()
    }

    fun getSpectacleDetails(id: Long): Single<Spectacle> {
        return mApi.getSpectacle(id)
    }

    // The id, rating and text go into RequestFeedbackModel in that order.
    fun feedback(id: Long, rating: Float, text: String): Completable {
        return mApi.feedback(RequestFeedbackModel(id, rating, text))
    }

    fun getIdStatistic(modelRequest: RequestStatisticsDownloadModel): Single<ResponseStatisticsDownloadModel> {
        return mApi.getIdStatistic(modelRequest)
    }

    fun activatePromoCode(code: String, model: RequestActivatePromoCodeModel): Single<ResponseActivatePromoCodeModel> {
        return mApi.activatePromoCode(code, model)
    }
}
