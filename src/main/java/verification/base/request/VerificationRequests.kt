package verification.base.request

import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
import verification.base.model.VerificationStatus

/**
 * Output of a request that carries no result: only the base of the input, no status, tokens or
 * code.
 */
fun VerificationInput.toDefVerificationOutput(): VerificationOutput =
    VerificationOutput(verificationBase = verificationBase)

/** Ответ на отмену пользователем (назад): проверка не проводилась. */
fun VerificationInput.primaryRequest(): VerificationOutput =
    VerificationOutput(verificationBase = verificationBase, verificationStatus = VerificationStatus.CANCELLED)

/** Ответ на успешно пройденный шаг; экран может дописать в него `path`. */
fun VerificationInput.secondaryRequest(): VerificationOutput =
    VerificationOutput(verificationBase = verificationBase, verificationStatus = VerificationStatus.SUCCESS)

/** Ответ на неудачную проверку; ошибки дописываются [attachErrors]. */
fun VerificationInput.tertiaryRequest(): VerificationOutput =
    VerificationOutput(verificationBase = verificationBase, verificationStatus = VerificationStatus.FAILURE)

/** Добавляет к ответу коды ошибок [errors] (через `;` к уже записанным). */
fun VerificationOutput.attachErrors(errors: String?): VerificationOutput = apply {
    if (!errors.isNullOrBlank()) {
        this.errors = listOfNotNull(this.errors?.takeIf { it.isNotBlank() }, errors).joinToString(";")
    }
}

/** То же, что [attachErrors], в форме вызова экрана запуска. */
fun formatOutputForStatus(output: VerificationOutput, errors: String?): VerificationOutput =
    output.attachErrors(errors)
