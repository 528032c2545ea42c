/*
 * Abstraction for loading a CRL by link as a raw HTTP response.
 */
package net.zennetec.repository

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response

interface CrlRepository {
    fun loadCrl(link: String): Single<Response<ResponseBody>>
}
