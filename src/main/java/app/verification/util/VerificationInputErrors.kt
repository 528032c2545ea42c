package app.verification.util

import verification.base.model.VerificationInput
import verification.util.EbsUtils

/** Запрос не разобран: входные данные с ошибкой ([EbsUtils.errorCode]). */
val VerificationInput.isNotCreated: Boolean
    get() = EbsUtils.hasError(this)

/** Код ошибки входных данных, 0 — ошибки нет. */
val VerificationInput.errorCode: Int
    get() = EbsUtils.errorCode(this)
