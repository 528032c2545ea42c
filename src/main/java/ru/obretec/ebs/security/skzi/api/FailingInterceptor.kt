package ru.obretec.ebs.security.skzi.api

import k.g0
import k.z

/**
 * Перехватчик, всегда завершающий запрос ошибкой [SetupTlsSkziException].
 */
internal class FailingInterceptor : z {

    override fun a(chain: z.a): g0 {
        // Every call throws here; no result is ever returned.
        throw SetupTlsSkziException()
    }
}
