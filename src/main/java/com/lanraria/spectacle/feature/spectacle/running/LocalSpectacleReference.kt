/*
 * Exposes the presenter's localSpectacle as a bound Kotlin mutable property reference, with reads
 * and writes forwarded to the presenter passed in.
 */
package com.lanraria.spectacle.feature.spectacle.running

import com.lanraria.spectacle.model.entity.Spectacle
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to RunningSpectaclePresenter.localSpectacle
internal class LocalSpectacleReference(presenter: RunningSpectaclePresenter) : MutablePropertyReference0Impl(presenter, RunningSpectaclePresenter::class.java, "localSpectacle", "getLocalSpectacle()Lcom/lanraria/spectacle/model/entity/Spectacle;", 0) {

    override fun get(): Any {
        return (this.receiver as RunningSpectaclePresenter).localSpectacle
    }

    /**
     * Writes are cast to Spectacle, so null or any other type fails here before reaching the
     * presenter.
     */
    override fun set(value: Any?) {
        (this.receiver as RunningSpectaclePresenter).localSpectacle = value as Spectacle
    }
}
