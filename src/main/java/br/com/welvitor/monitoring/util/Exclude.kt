/*
 * Marks fields with a runtime-visible annotation so reflection can detect them.
 */
package br.com.welvitor.monitoring.util

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude
