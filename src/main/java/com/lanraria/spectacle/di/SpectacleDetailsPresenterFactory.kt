package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.spectacle.details.SpectacleDetailsPresenter
import com.lanraria.spectacle.model.entity.ArgPoint
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SpectacleDetailsPresenterFactory : Function2<Scope, DefinitionParameters, SpectacleDetailsPresenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SpectacleDetailsPresenter {
        // The id is read as a Number and converted with toLong(), so a caller may pass either an
        // Int or a Long; for example, Int 42 becomes 42L.
        val spectacleId = parameters.get<Number>(0)
        val spectacleIdList = parameters.get<LongArray>(1)
        val spectacleWalkingTime = parameters.get<String>(2)
        val currentLocation = parameters.get<ArgPoint>(3)
        // The other four values come from parameter slots 1 to 3. The ten remaining arguments come
        // from the scope, and each is found by the type of its constructor parameter.
        return SpectacleDetailsPresenter(
                spectacleId.toLong(),
                spectacleIdList,
                spectacleWalkingTime,
                currentLocation,
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get()
        )
    }
}
