/*
 * Hook through which the dependency graph fills DownloadService's injected fields.
 */
package br.com.welvitor.monitoring.service;

public interface DownloadService_GeneratedInjector {
  void injectDownloadService(DownloadService downloadService);
}
