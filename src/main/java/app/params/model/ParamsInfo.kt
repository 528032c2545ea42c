package app.params.model

/**
 * Собранные параметры устройства и приложения (metadata): parameter name to value. Sent as a JSON
 * object in the EBS requests and as form fields when a registration is created.
 */
class ParamsInfo(values: Map<String, String> = emptyMap()) : HashMap<String, String>(values)
