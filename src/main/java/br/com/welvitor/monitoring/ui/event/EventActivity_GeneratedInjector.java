/*
 * Declares the method a component implements to fill an EventActivity's injected fields.
 */
package br.com.welvitor.monitoring.ui.event;

public interface EventActivity_GeneratedInjector {
  void injectEventActivity(EventActivity eventActivity);
}
