/*
 * Retrofit interface for the spectacle backend. Reads come back as RxJava Singles, feedback as a
 * Completable. The paths are relative and resolve against the Retrofit base URL, so every one ends
 * in a slash to keep the same form.
 */
package com.lanraria.spectacle.model.network

import com.lanraria.spectacle.model.entity.RequestActivatePromoCodeModel
import com.lanraria.spectacle.model.entity.RequestFeedbackModel
import com.lanraria.spectacle.model.entity.RequestStatisticsDownloadModel
import com.lanraria.spectacle.model.entity.ResponseActivatePromoCodeModel
import com.lanraria.spectacle.model.entity.ResponseStatisticsDownloadModel
import com.lanraria.spectacle.model.entity.Spectacle
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * API сервера спектаклей
 */
interface SpectacleService {

    /**
     * The list without a language prefix. The three methods below fetch the same resource under
     * the en/, ru/ and uk/ path segments.
     */
    @GET("spectacles/")
    fun getSpectaclesListAll(): Single<List<Spectacle>>

    @GET("en/spectacles/")
    fun getSpectaclesListEN(): Single<List<Spectacle>>

    @GET("ru/spectacles/")
    fun getSpectaclesListRU(): Single<List<Spectacle>>

    @GET("uk/spectacles/")
    fun getSpectaclesListUK(): Single<List<Spectacle>>

    /**
     * The Long fills {id}, so id 7 requests spectacles/7/.
     */
    @GET("spectacles/{id}/")
    fun getSpectacle(@Path("id") id: Long): Single<Spectacle>

    @POST("feedback/")
    fun feedback(@Body model: RequestFeedbackModel): Completable

    /**
     * A POST despite its name. The body is the download record and the reply carries the id the
     * server gave it.
     */
    @POST("statistics/")
    fun getIdStatistic(@Body model: RequestStatisticsDownloadModel): Single<ResponseStatisticsDownloadModel>

    /**
     * Retrofit URL-encodes the code before putting it into the path, and the body goes alongside
     * it.
     */
    @POST("promocodes/{code}/activate/")
    fun activatePromoCode(@Path("code") code: String,
                          @Body model: RequestActivatePromoCodeModel): Single<ResponseActivatePromoCodeModel>
}
