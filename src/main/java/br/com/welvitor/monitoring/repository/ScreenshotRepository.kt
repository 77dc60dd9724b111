/*
 * Writes a bitmap as a PNG into one fixed file under a screenshots folder in the app's private
 * files directory. It creates the folder on first use. Each save overwrites the previous image.
 */
package br.com.welvitor.monitoring.repository

import android.content.Context
import android.graphics.Bitmap
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject

class ScreenshotRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {

    companion object {
        private const val SCREENSHOT_FOLDER_NAME = "screenshots"
        private const val SCREENSHOT_FILE_NAME = "screenshot.png"
    }

    /**
     * Returns null when compress reports failure. It throws IOException if a missing folder cannot
     * be created, and stream errors propagate to the caller.
     */
    fun save(bitmap: Bitmap): File? {
        val folder = File(context.filesDir, SCREENSHOT_FOLDER_NAME)
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                throw IOException("Unable to create event backup folder")
            }
        }
        val file = File(context.filesDir, SCREENSHOT_FOLDER_NAME + File.separator + SCREENSHOT_FILE_NAME)
        val fileOutputStream = FileOutputStream(file)
        val compressed = fileOutputStream.use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return if (!compressed) {
            null
        } else file
    }
}
