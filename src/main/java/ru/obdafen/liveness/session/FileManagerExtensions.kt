package ru.obdafen.liveness.session

import app.cache.FileManager
import java.io.File

/** Папка файлов записи биометрии (образец `bio_sample.mp4`). */
internal const val BIO_SAMPLE_FOLDER = "bio"

/** Файл записи по имени, в папке [BIO_SAMPLE_FOLDER]. */
internal fun FileManager.getFile(fileName: String): File = getFile(BIO_SAMPLE_FOLDER, fileName)

/** Удаляет файл записи; true, если файл удалён. */
internal fun FileManager.deleteFile(fileName: String): Boolean = deleteFile(BIO_SAMPLE_FOLDER, fileName)
