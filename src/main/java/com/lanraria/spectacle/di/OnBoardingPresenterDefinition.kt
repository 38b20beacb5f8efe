/*
 * Registers OnBoardingPresenter as a scoped Koin definition on the ScopeSet it is invoked with.
 * The definition is bound to the set's qualifier, and OnBoardingPresenterFactory builds each
 * instance from the parameters given when the presenter is first resolved in a scope.
 */
package com.lanraria.spectacle.di

import com.lanraria.spectacle.feature.onboarding.OnBoardingPresenter
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.error.DefinitionOverrideException
import org.koin.dsl.ScopeSet

internal object OnBoardingPresenterDefinition : Function1<ScopeSet, Unit> {
    override fun invoke(scopeSet: ScopeSet) {
        with(scopeSet) {
            val definition = BeanDefinition<OnBoardingPresenter>(null, qualifier, OnBoardingPresenter::class)
            definition.definition = OnBoardingPresenterFactory
            definition.kind = Kind.Scoped
            // Both Options flags are false, so the presenter is not created at start and
            // overriding is not allowed.
            declareDefinition(definition, Options(false, false))
            if (definitions.contains(definition)) {
                throw DefinitionOverrideException("Can't add definition $definition for scope $qualifier as it already exists")
            }
            definitions.add(definition)
        }
    }
}
