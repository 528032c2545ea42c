package ru.obretec.mobile.ebs.stories.dto

/**
 * Заглушка для списка сюжетов
 */
class StoriesSectionPlaceholder(
    override val id: Int = 0,
    override val type: StoriesSectionType = StoriesSectionType.PLACEHOLDER
) : StoriesItem() {

    /**
     * Equal when id and type match, so two placeholders built with defaults are always equal.
     */
    override fun equals(other: Any?): Boolean = (this === other)
            || (other is StoriesSectionPlaceholder
            && this.id == other.id
            && this.type == other.type)

    /**
     * Hashes the same two fields equals compares.
     */
    override fun hashCode(): Int = 31 * id + type.hashCode()

    override fun toString(): String {
        return "StoriesSectionPlaceholder(id=$id, type=$type)"
    }

}
