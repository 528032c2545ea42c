package verification.model

import app.params.model.ParamsInfo

/**
 * Тело запроса согласования сессии записи биометрии: собранные параметры устройства.
 */
data class NegotiateRequest(
    val metadata: ParamsInfo
)
