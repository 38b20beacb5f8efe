/*
 * Builds PromoCodePresenter from three dependencies resolved out of the scope; definition
 * parameters are ignored, so callers need not pass any.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.promocode.PromoCodePresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PromoCodePresenterFactory : Function2<Scope, DefinitionParameters,
    PromoCodePresenter> {
  public override fun invoke(scope: Scope, parameters: DefinitionParameters): PromoCodePresenter =
      PromoCodePresenter(scope.get(), scope.get(), scope.get())
}
