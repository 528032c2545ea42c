/*
 * Creates, checks and deletes files under the app's internal files directory, a cache base
 * directory and the external files directory. All folder-based methods go through resolveFolder,
 * so folderName always names a subdirectory of context.filesDir. getCacheFile and deleteCacheFile
 * go through getBaseDir, which picks the public Movies directory when useExternalStorage is set
 * and the app cache directory otherwise. createFile and createTempFile log any exception with
 * Timber and return null instead of throwing.
 */
package app.cache.store

import timber.log.Timber
import android.content.Context
import app.cache.FileManager
import java.io.File

class AndroidFileManager(private val context: Context, private var useExternalStorage: Boolean)
: FileManager {

    override fun getFile(folderName: String, fileName: String): File {
        val folder = resolveFolder(folderName)
        return File(folder, fileName)
    }

    override fun createFile(folderName: String, fileName: String): File? {
        return try {
            val folder = resolveFolder(folderName)
            if (!folder.exists()) {
                // mkdir creates only the last path segment, so a folderName with missing parents
                // leaves the folder absent, createNewFile then throws, and the method returns
                // null.
                folder.mkdir()
            }
            val file = File(folder, fileName)
            // Deleting an existing file first means the returned file is always new and empty,
            // never one holding old contents.
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            file
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    override fun deleteFile(folderName: String, fileName: String): Boolean {
        val folder = resolveFolder(folderName)
        return File(folder, fileName).delete()
    }

    override fun fileExists(folderName: String, fileName: String): Boolean {
        val folder = resolveFolder(folderName)
        return File(folder, fileName).exists()
    }

    override fun fileExistsInFilesDir(fileName: String): Boolean {
        return File(getFilesDir(), fileName).exists()
    }

    override fun getCacheFile(fileName: String): File {
        return File(getBaseDir(), fileName)
    }

    override fun createTempFile(preffix: String, suffix: String): File? {
        return try {
            // An empty type asks for the root of the app's external files directory; if that is
            // null, File.createTempFile uses the system temp directory.
            val dir = context.getExternalFilesDir("")
            File.createTempFile(preffix, suffix, dir)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    override fun deleteCacheFile(fileName: String): Boolean {
        return try {
            val file = getCacheFile(fileName)
            // Returns false both when the file is absent and when delete fails.
            if (file.exists()) {
                file.delete()
            } else {
                false
            }
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }

    private fun resolveFolder(folderName: String): File {
        return File(getFilesDir(), folderName)
    }

    fun getBaseDir(): File {
        return if (useExternalStorage) {
            getMoviesDir()
        } else {
            getCacheDir()
        }
    }

    private fun getCacheDir(): File {
        return context.cacheDir
    }

    private fun getFilesDir(): File {
        return context.filesDir
    }

    private fun getMoviesDir() : File {
        val moviesDirFile =
                android.os.Environment.getExternalStoragePublicDirectory(
                        android.os.Environment.DIRECTORY_MOVIES)
        // Creates the Movies directory on first use so files can be placed in it straight away.
        if (!moviesDirFile.exists()) {
            moviesDirFile.mkdir()
        }
        return moviesDirFile

    }
}
