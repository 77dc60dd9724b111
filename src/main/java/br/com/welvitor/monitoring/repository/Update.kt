/*
 * Holds either no download or a download id with its version code.
 */
package br.com.welvitor.monitoring.repository

sealed class Update {
    object NoDownload : Update()
    class Download(val id: Long, val versionCode: Int) : Update()
}
