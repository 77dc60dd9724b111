/*
 * Declares the method a component implements to fill an EventListFragment's injected fields.
 */
package br.com.welvitor.monitoring.ui.event.list;

public interface EventListFragment_GeneratedInjector {
  void injectEventListFragment(EventListFragment eventListFragment);
}
