/*
 * Declares the method a component implements to fill a SettingsFragment's injected fields.
 */
package br.com.welvitor.monitoring.ui.event.settings;

public interface SettingsFragment_GeneratedInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
