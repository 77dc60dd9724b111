/*
 * Keeps FailedEvent records as a JSON array in failed/failedEvents.json under the app files
 * directory. Every operation reads the whole file, changes the list in memory and rewrites the
 * file. The writing methods catch and log their exceptions. getFailedEventList lets an IOException
 * from creating the folder or file reach the caller.
 */
package br.com.welvitor.monitoring.repository

import android.content.Context

import br.com.welvitor.lib.logger.Logger
import br.com.welvitor.lib.utils.FileUtils
import br.com.welvitor.monitoring.model.FailedEvent
import br.com.welvitor.monitoring.util.UrlFilter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

class FailedEventRepository(private val context: Context) {

    private val gson = Gson()

    /**
     * Creates the folder and an empty file when they are missing. An empty or undecodable file
     * yields an empty list.
     */
    @Throws(IOException::class)
    fun getFailedEventList(): List<FailedEvent> {
        val backupFile = getBackupFile()
        return getFailedEventListFromFile(backupFile)
    }

    /**
     * Appends at the end without checking for an existing event with the same urlJson.
     */
    fun saveFailedEvent(failedEvent: FailedEvent) {
        try {
            val backupFile = getBackupFile()
            val originalList = getFailedEventListFromFile(backupFile)
            val list = originalList.toMutableList()
            list.add(failedEvent)
            writeToBackupFile(backupFile, list)
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to save failedEvent ${UrlFilter.filter(failedEvent.urlJson)}", e)
        }
    }

    /**
     * Each entry in toRemoveList removes at most one stored event with an equal urlJson. Entries
     * with no match are ignored.
     */
    fun removeBatch(toRemoveList: List<FailedEvent>) {
        try {
            val backupFile = getBackupFile()
            val originalList = getFailedEventListFromFile(backupFile)
            val list = originalList.toMutableList()
            // Copied because removeFromList removes matched entries from the list it is given.
            val toRemove = toRemoveList.toMutableList()

            writeToBackupFile(backupFile, removeFromList(toRemove, list))
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to batch remove failed events", e)
        }
    }

    fun removeAll() {
        try {
            val backupFile = getBackupFile()
            // Deletes only the file and leaves the folder. getBackupFile creates a new empty file
            // on the next use.
            if (!backupFile.delete()) {
                Logger.e(TAG, "Failed to delete " + backupFile.absolutePath)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to remove all", e)
        }
    }

    @Throws(IOException::class)
    private fun getFailedEventListFromFile(file: File): List<FailedEvent> {
        if (!file.exists()) {
            return emptyList()
        }

        // Lines are joined without newline characters; JSON treats line breaks between tokens as
        // whitespace.
        BufferedReader(FileReader(file)).use { br ->
            val builder = StringBuilder()
            var line: String? = br.readLine()
            while (line != null) {
                builder.append(line)
                line = br.readLine()
            }
            val fileContent = builder.toString()
            // An anonymous subclass is needed so Gson can capture the generic list type
            val type = object : TypeToken<List<FailedEvent>>() {}.type
            try {
                val list = gson.fromJson<List<FailedEvent>>(fileContent, type)
                if (list != null) {
                    val result = mutableListOf<FailedEvent>()
                    list.forEach { element ->
                        if (element.urlJson == null || element.alarm == null) {
                            Logger.e(TAG, "Null failed event found")
                        } else {
                            result.add(element)
                        }
                    }
                    return result
                }
            } catch (e: Exception) {
                // The file is left untouched here. A later save or removeBatch rewrites it from
                // the empty list returned below.
                Logger.e(TAG, "Failed to decode failedEvent file", e)
            }

            return emptyList()
        }
    }

    /**
     * Removes one matching pair per call, then recurses on the shortened lists and restarts the
     * scan, so no loop index points past a removed element. Example: list [A, B, A] with
     * eventsToRemove [A] drops the first A, recurses with an empty eventsToRemove and returns [B,
     * A].
     */
    private fun removeFromList(eventsToRemove: MutableList<FailedEvent>, list: MutableList<FailedEvent>): List<FailedEvent> {
        if (eventsToRemove.isEmpty()) {
            return list
        }
        for (i in list.indices) {
            for (j in eventsToRemove.indices) {
                if (list[i].urlJson == eventsToRemove[j].urlJson) {
                    list.removeAt(i)

                    eventsToRemove.removeAt(j)

                    return removeFromList(eventsToRemove, list)
                }
            }
        }
        return list
    }

    @Throws(IOException::class)
    private fun getBackupFile(): File {
        val dir = File(FileUtils.getFilesDir(context), DOWNLOAD_FAILED_BACKUP_FOLDER)
        // mkdirs also creates missing parent folders. The check on exists avoids treating an
        // existing folder as a failure.
        if (!dir.exists() && !dir.mkdirs()) {
            throw IOException("Unable to create failedEvent backup folder")
        }
        val file = File(FileUtils.getFilesDir(context), DOWNLOAD_FAILED_BACKUP_FOLDER + File.separator + DOWNLOAD_FAILED_BACKUP_FILE_NAME)

        if (!file.exists() && !file.createNewFile()) {
            throw IOException("Unable to create failedEvent file")
        }

        return file
    }

    @Throws(IOException::class)
    private fun writeToBackupFile(file: File, list: List<FailedEvent>) {
        // append false truncates the file, so it holds only the newly serialized array.
        BufferedWriter(FileWriter(file, false)).use { writer -> writer.write(gson.toJson(list)) }
    }

    companion object {
        private const val TAG = "FailedEventRepository"
        private const val DOWNLOAD_FAILED_BACKUP_FOLDER = "failed"
        private const val DOWNLOAD_FAILED_BACKUP_FILE_NAME = "failedEvents.json"
    }
}
