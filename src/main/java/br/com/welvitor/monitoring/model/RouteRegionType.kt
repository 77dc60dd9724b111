/*
 * Defines six fixed constants that classify route regions by kind.
 */
package br.com.welvitor.monitoring.model

enum class RouteRegionType {
    ENTRANCE,
    EXIT,
    INTERNAL,
    EXTERNAL,
    INTERSECTION,
    MOBILE
}
