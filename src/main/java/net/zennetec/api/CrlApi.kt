package net.zennetec.api

import i.a.o_2
import k.h0
import retrofit2.s
import retrofit2.z.f_2
import retrofit2.z.x

/**
 * The url argument is handed through exactly as the caller gives it.
 */
interface CrlApi {
    @f_2
    fun loadCrl(@x url: String): o_2<s<h0>>
}
