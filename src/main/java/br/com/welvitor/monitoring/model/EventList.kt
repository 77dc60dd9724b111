/*
 * Groups wrapped events with a mutable nonVisualizedCount counter.
 */
package br.com.welvitor.monitoring.model

class EventList(val list: List<EventWrapper>, var nonVisualizedCount: Int)
