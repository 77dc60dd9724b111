/*
 * Holds two boolean switches for mobile alarm features.
 */
package br.com.welvitor.monitoring.model

class Configuration(
    val mobileAlarmsShare: Boolean,
    val mobileAlarmsPassageSearch: Boolean
)
