// Stand-in for Moxy 1's state strategies, handed on to moxy-community 2.
package com.arellomobile.mvp.viewstate.strategy

typealias StateStrategyType = moxy.viewstate.strategy.StateStrategyType
typealias AddToEndSingleStrategy = moxy.viewstate.strategy.AddToEndSingleStrategy
typealias AddToEndStrategy = moxy.viewstate.strategy.AddToEndStrategy
typealias SkipStrategy = moxy.viewstate.strategy.SkipStrategy
typealias OneExecutionStateStrategy = moxy.viewstate.strategy.OneExecutionStateStrategy
