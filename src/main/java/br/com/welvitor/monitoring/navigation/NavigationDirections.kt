/*
 * Closed set of navigation targets, each a singleton subclass.
 */
package br.com.welvitor.monitoring.navigation

sealed class NavigationDirections {
    object EventDetails : NavigationDirections()
    object Settings : NavigationDirections()
}
