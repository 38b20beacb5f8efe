/*
 * Builds MainActivityPresenter by resolving each of its eight constructor arguments from the
 * scope; the definition parameters are not used.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.main.MainActivityPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MainActivityPresenterFactory : Function2<Scope, DefinitionParameters,
    MainActivityPresenter> {
  /**
   * Each get() infers the type it resolves from its constructor slot.
   */
  public override fun invoke(scope: Scope, parameters: DefinitionParameters): MainActivityPresenter =
      MainActivityPresenter(scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(),
      scope.get())
}
