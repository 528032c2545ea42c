/*
 * Forwards each load straight to CrlApi, adding no caching or mapping.
 */
package net.zennetec.repository

import net.zennetec.api.CrlApi

class CrlRepositoryImpl(private val crlApi: CrlApi) : CrlRepository {
    override fun loadCrl(link: String) = crlApi.loadCrl(link)
}
