package verification.model

object InstructionUtils {

    /**
     * True for an instruction that carries nothing, such as the one a screen holds before the
     * first arrives.
     */
    fun isEmpty(result: EbsResult): Boolean = result == EbsResult()

    /**
     * Name of the instruction's type, as reported in analytics.
     */
    fun typeOf(result: EbsResult): String = result.instructionType.name
}
