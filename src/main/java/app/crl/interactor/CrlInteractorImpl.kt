/*
 * Supplies a usable CRL file. It reuses the copy stored through FileManager when that copy passes
 * the validity check, and otherwise replaces it with one fetched through CrlRepository. An
 * Optional<File> flows along one Single: load from storage, check, download if empty, then check
 * again. The folder, file name, URL and expiry switch are read from config on each getCrl or
 * deleteCrl call.
 */
package app.crl.interactor

import app.cache.FileManager
import app.core.util.Optional
import app.crl.config.CrlInteractorConfig
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function
import java.io.File
import java.security.cert.CertificateFactory
import java.security.cert.X509CRL
import java.util.Calendar
import java.util.concurrent.Callable
import net.zennetec.repository.CrlRepository
import timber.log.Timber
import okhttp3.ResponseBody

class CrlInteractorImpl(
    private val fileManager: FileManager,
    private val repository: CrlRepository,
    private var config: CrlInteractorConfig
) : CrlInteractor {

    override fun getCrl(): Single<Optional<File>> {
        return fetchCrl(
            crlRemoteUrl = config.crlRemoteUrl,
            folder = config.crlFolderName,
            fileName = config.crlFileName
        )
    }

    override fun deleteCrl(): Completable {
        return deleteCrlFile(config.crlFolderName, config.crlFileName)
    }

    /**
     * Emits the given optional when it holds a file passing isCrlValid, otherwise an empty one, so
     * later steps only see usable CRLs.
     */
    private fun checkCrlFile(optionalFile: Optional<File>): Single<Optional<File>> {
        return Single.fromCallable {
            try {
                optionalFile.isNotEmpty() && isCrlValid(optionalFile.get())
            } catch (e: Throwable) {
                // A CRL that cannot be read counts as missing
                false
            }
        }.map(
            CrlFileFilter(optionalFile)
        )
    }

    /**
     * With checkExpired off, any present file is accepted without being parsed. Otherwise the file
     * is parsed as an X.509 CRL and accepted only while now lies strictly between thisUpdate and
     * nextUpdate. For example, thisUpdate 10:00 and nextUpdate 18:00 passes at 12:00 but fails at
     * 19:00, which leads to a re-download.
     */
    private fun isCrlValid(crlFile: File?): Boolean {
        Timber.d("CRL:checkCRLIsNotExpired[${config.checkExpired}]")
        if (!config.checkExpired) return true
        val crl = crlFile?.inputStream()?.use {
            CertificateFactory.getInstance("X.509").generateCRL(it) as X509CRL
        }
        val currentTime = Calendar.getInstance().time
        return crl?.let {
            crl.nextUpdate.after(currentTime) && crl.thisUpdate.before(currentTime)
        } ?: false
    }

    // Uses the stored CRL if it is valid, otherwise downloads a fresh one and checks it again
    fun fetchCrl(
        crlRemoteUrl: String,
        folder: String,
        fileName: String
    ): Single<Optional<File>> =
        loadCrlFromStorage(folder, fileName)
            .flatMap { checkCrlFile(it) }
            .flatMap { downloadIfMissing(it, crlRemoteUrl, folder, fileName) }
            .flatMap { checkCrlFile(it) }

    /**
     * A stored CRL that passed is returned unchanged. An empty optional deletes the old file
     * first, so the download writes to a cleared path. If the downloaded file also fails the
     * second check in fetchCrl, the result is empty and nothing retries.
     */
    private fun downloadIfMissing(
        result: Optional<File>,
        crlRemoteUrl: String,
        folder: String,
        fileName: String
    ): Single<Optional<File>> {
        return Single.fromCallable(CrlExistsCallable(result)).flatMap { isExists ->
            Timber.d("CRL:downloadCRLFile: isExists[$isExists]")
            if (isExists) {
                Single.just(result)
            } else deleteCrlFile(folder, fileName)
                .andThen(downloadCrl(crlRemoteUrl, folder, fileName))
        }
    }

    /**
     * Writes the response body into the file created at folder/fileName. If createFile returns
     * null or the response has no body, null reaches OptionalFileMapper instead. Errors emitted by
     * loadCrl propagate as Single errors.
     */
    fun downloadCrl(
        crlRemoteUrl: String,
        folder: String,
        fileName: String
    ): Single<Optional<File>> {
        return repository.loadCrl(crlRemoteUrl)
            .map {
                Timber.d("CRL:downloadAndSaveCRLFile")
                OptionalFileMapper(fileManager.createFile(folder, fileName)?.let { crlFile ->
                    it.body()?.let { body -> writeToFile(body, crlFile) }?.let { file -> crlFile }
                })
            }
    }

    private fun writeToFile(body: ResponseBody, file: File): File {
        convert(file, body)
        return file
    }

    /**
     * outputStream overwrites any existing content, and use closes both streams even if the copy
     * throws.
     */
    private fun convert(file: File, body: ResponseBody) {
        file.outputStream().use { fis ->
            body.byteStream().use {
                it.copyTo(fis)
            }
        }
    }

    /**
     * getFile is called only after fileExists reports the file as present; otherwise the result is
     * empty.
     */
    private fun loadCrlFromStorage(
        folder: String,
        fileName: String
    ): Single<Optional<File>> {
        return Single.fromCallable { fileManager.fileExists(folder, fileName) }.map(
            Function<Boolean, Optional<File>> { isExist ->
                Timber.d("CRL:loadCRLFromLocalStorage: isExist[$isExist]")
                if (isExist) Optional(fileManager.getFile(folder, fileName)) else Optional.empty()
            }
        )
    }

    /**
     * Exceptions from deleteFile are logged and swallowed, so the Completable still completes and
     * the following download proceeds.
     */
    fun deleteCrlFile(folder: String, crlFileName: String): Completable {
        return Completable.fromAction {
            try {
                fileManager.deleteFile(folder, crlFileName)
            } catch (e: Throwable) {
                Timber.e(e)
                Completable.complete()
            }
        }
    }

    /**
     * Maps the check result back to the captured optional when true, or to an empty optional when
     * false.
     */
    private inner class CrlFileFilter(
        private val optionalFile: Optional<File>
    ) : Function<Boolean, Optional<File>> {

        override fun apply(isExistsAndNotExpired: Boolean): Optional<File> {
            Timber.d("CRL:checkCRLFile: isExistsAndNotExpired[$isExistsAndNotExpired]")
            return if (isExistsAndNotExpired) optionalFile else Optional.empty()
        }
    }

    /**
     * Defers the presence test into the Single that drives downloadIfMissing.
     */
    private class CrlExistsCallable(private val optionalFile: Optional<File>) : Callable<Boolean> {

        override fun call(): Boolean {
            return optionalFile.isNotEmpty()
        }
    }

    /**
     * Wraps downloadCrl's possibly null file in Optional.
     */
    private object OptionalFileMapper : (File?) -> Optional<File> {
        override fun invoke(t: File?): Optional<File> = Optional(t)
    }

}
