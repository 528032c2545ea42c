package net.zennetec.repository

import i.a.o_2
import k.h0
import retrofit2.s

/**
 * Abstraction over CRL loading so callers do not depend on CrlApi directly.
 */
interface CrlRepository {
    fun loadCrl(link: String): o_2<s<h0>>
}
