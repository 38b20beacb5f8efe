package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.spectacle.image.ImagePresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Resolving it requires a String parameter; the second argument comes from the scope by type.
 */
internal object ImagePresenterFactory : Function2<Scope, DefinitionParameters, ImagePresenter> {
  // The first definition parameter is the image string passed by the caller.
  public override fun invoke(scope: Scope, parameterList: DefinitionParameters): ImagePresenter =
      ImagePresenter(parameterList.component1<String>(), scope.get())
}
