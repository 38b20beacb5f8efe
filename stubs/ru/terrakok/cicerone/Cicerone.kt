// Stand-in for Cicerone 5 (ru.terrakok.cicerone), which no registry serves: its router, holder and entry point
// handed on to Cicerone 7 (com.github.terrakok.cicerone), which does the same work.
package ru.terrakok.cicerone

typealias Cicerone<T> = com.github.terrakok.cicerone.Cicerone<T>
typealias Router = com.github.terrakok.cicerone.Router
typealias NavigatorHolder = com.github.terrakok.cicerone.NavigatorHolder
