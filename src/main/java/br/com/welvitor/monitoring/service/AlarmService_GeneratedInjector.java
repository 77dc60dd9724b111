/*
 * Hook through which the dependency graph fills AlarmService's injected fields.
 */
package br.com.welvitor.monitoring.service;

public interface AlarmService_GeneratedInjector {
  void injectAlarmService(AlarmService alarmService);
}
