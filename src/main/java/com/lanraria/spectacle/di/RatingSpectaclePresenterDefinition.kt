/*
 * Registers RatingSpectaclePresenter as a Koin bean in the given ScopeSet. It builds an unnamed
 * BeanDefinition tied to the set's qualifier, which RatingSpectaclePresenterFactory creates. It
 * then declares the definition and appends it to the set's definitions.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.rating.RatingSpectaclePresenter
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.error.DefinitionOverrideException
import org.koin.dsl.ScopeSet

internal object RatingSpectaclePresenterDefinition : Function1<ScopeSet, Unit> {
    override fun invoke(scopeSet: ScopeSet) {
        val definition = BeanDefinition<RatingSpectaclePresenter>(null, scopeSet.qualifier, RatingSpectaclePresenter::class)
        definition.definition = RatingSpectaclePresenterFactory
        definition.kind = Kind.Scoped
        scopeSet.declareDefinition(definition, Options(false, false))
        // Invoking this object twice on the same ScopeSet finds the earlier equal definition here
        // and throws instead of adding a duplicate.
        if (scopeSet.definitions.contains(definition)) {
            throw DefinitionOverrideException("Can't add definition $definition for scope ${scopeSet.qualifier} as it already exists")
        }
        scopeSet.definitions.add(definition)
    }
}
