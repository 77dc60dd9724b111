/*
 * Declares the method a component implements to fill an EventDetailsFragment's injected fields.
 */
package br.com.welvitor.monitoring.ui.event.details;

public interface EventDetailsFragment_GeneratedInjector {
  void injectEventDetailsFragment(EventDetailsFragment eventDetailsFragment);
}
