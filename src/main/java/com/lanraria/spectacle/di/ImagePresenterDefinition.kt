/*
 * Builds a Koin bean definition for ImagePresenter that is bound to the scope set's qualifier,
 * with ImagePresenterFactory as its factory and the Scoped kind. It then declares the definition
 * and adds it to the scope set's definitions, unless an equal one is already there.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.spectacle.image.ImagePresenter
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.error.DefinitionOverrideException
import org.koin.dsl.ScopeSet

// Registers ImagePresenter as a scoped definition of the given scope set.
internal object ImagePresenterDefinition : Function1<ScopeSet, Unit> {
  public override fun invoke(scopeSet: ScopeSet) {
    val definition : BeanDefinition<ImagePresenter> = BeanDefinition(null,
        scopeSet.qualifier, ImagePresenter::class)
    definition.definition = ImagePresenterFactory
    definition.kind = Kind.Scoped
    scopeSet.declareDefinition(definition, Options(false, false))
    // If an equal definition is already in the list, registration stops with
    // DefinitionOverrideException.
    if (scopeSet.definitions.contains(definition))
        throw DefinitionOverrideException("Can't add definition $definition for scope ${scopeSet.qualifier} as it already exists")
    else
        scopeSet.definitions.add(definition)
  }
}
