/*
 * Hook the dependency graph calls to fill MWFirebaseMessagingService's injected fields.
 */
package br.com.welvitor.monitoring.firebase;

public interface MWFirebaseMessagingService_GeneratedInjector {
  void injectMWFirebaseMessagingService(MWFirebaseMessagingService mWFirebaseMessagingService);
}
