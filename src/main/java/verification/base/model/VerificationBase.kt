package verification.base.model

/**
 * Основание верификации, переданное вызывающим приложением.
 *
 * [code] is the value of the "ebs.sdk.request.mode" extra that selects this base.
 */
enum class VerificationBase(val code: String) {
    VER_NONE("VER_NONE"),
    VER_DEMO_V1("VER_DEMO_V1"),
    VER_BASE_ESIA_V0("VER_BASE_ESIA_V0"),
    VER_BASE_EBS_V0("VER_BASE_EBS_V0"),
    VER_BASE_ESIA_V1("VER_BASE_ESIA_V1"),
    VER_BASE_EBS_V1("VER_BASE_EBS_V1"),
    VER_ADAPTER_V1("VER_ADAPTER_V1");

    /**
     * True for the bank adapter base.
     */
    val isAdapter: Boolean
        get() = this == VER_ADAPTER_V1

    val isNotAcceptAdapter: Boolean
        get() = !isAdapter
}
