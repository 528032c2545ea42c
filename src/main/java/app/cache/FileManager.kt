package app.cache

import java.io.File

/**
 * Files of the app: folders under filesDir, single files under the cache directory.
 */
interface FileManager {
    fun getFile(folderName: String, fileName: String): File
    fun createFile(folderName: String, fileName: String): File?
    fun deleteFile(folderName: String, fileName: String): Boolean
    fun fileExists(folderName: String, fileName: String): Boolean
    fun fileExistsInFilesDir(fileName: String): Boolean
    fun getCacheFile(fileName: String): File
    fun createTempFile(preffix: String, suffix: String): File?
    fun deleteCacheFile(fileName: String): Boolean
}
