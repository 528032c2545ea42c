package app.core.util

/**
 * A value that may be absent; unlike null it can travel through Rx streams.
 */
class Optional<T>(val value: T?) {

    val isPresent: Boolean get() = value != null

    fun isNotEmpty(): Boolean = isPresent

    fun isEmpty(): Boolean = !isPresent

    /**
     * The value; throws NoSuchElementException when it is absent.
     */
    fun get(): T = value ?: throw NoSuchElementException("No value present")

    fun value(): T? = value

    override fun equals(other: Any?): Boolean = other is Optional<*> && other.value == value

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = if (isPresent) "Optional[$value]" else "Optional.empty"

    companion object {
        @JvmStatic
        fun <T> empty(): Optional<T> = Optional(null)

        @JvmStatic
        fun <T> of(value: T?): Optional<T> = Optional(value)
    }
}

fun <T> T?.toOptional(): Optional<T> = Optional(this)
