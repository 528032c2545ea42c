package ru.obretec.mobile.ebs.errors

/**
 * Переводит ошибку нижних слоёв в ошибку, понятную приложению; null, если ошибка не его вида.
 */
interface ErrorMapper {
    fun map(error: Throwable): Throwable?
}

/**
 * Реестр мапперов ошибок, заполняется при старте приложения.
 */
object ErrorMappers {
    private val mappers = java.util.concurrent.CopyOnWriteArrayList<ErrorMapper>()

    fun register(mapper: ErrorMapper) {
        mappers.addIfAbsent(mapper)
    }

    /** The first mapper's answer, or [error] itself when no mapper knows it. */
    fun map(error: Throwable): Throwable {
        for (mapper in mappers) {
            mapper.map(error)?.let { return it }
        }
        return error
    }
}
