/*
 * Wraps a list of Passage objects in a single values field.
 */
package br.com.welvitor.monitoring.model

class PassageWrapper(
        val values: List<Passage>)
