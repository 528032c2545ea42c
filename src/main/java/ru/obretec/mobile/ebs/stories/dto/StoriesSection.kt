/*
 * Describes one story section that is filled by Gson from JSON or passed between Android
 * components as a Parcelable. Its type is not stored; it is derived from the sign of id, which
 * sorts sections into placeholder, local and remote ones. writeToParcel and the Parcel constructor
 * must handle the fields in the same order. imageResId and isRead have no JSON key and are written
 * to the parcel only. equals compares every field, and hashCode combines the same stored fields.
 */
package ru.obretec.mobile.ebs.stories.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Информация о сюжете
 *
 * @param id Идентификатор сюжета
 * @param title Заголовок сюжета
 * @param name Наименование сюжета
 * @param picture Путь к картинке (без host)
 * @param sort Поле для сортировки
 * @param count Количество сторис внутри сюжета
 * @param imageResId Ссылка на ресурс локальной картинки
 */
class StoriesSection(
    @field:SerializedName("id")
    override val id: Int,

    @field:SerializedName("title")
    val title: String?,

    @field:SerializedName("name")
    val name: String?,

    @field:SerializedName("picture")
    val picture: String?,

    @field:SerializedName("sort")
    val sort: Int,

    @field:SerializedName("count")
    val count: Int,

    val imageResId: Int?,

    var isRead: Boolean
) : StoriesItem(), Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them; a 0 flag means imageResId was null,
     * and otherwise the next int is its value. The last int becomes isRead when it is not 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readInt() != 0
    )

    /**
     * For example, id 0 gives PLACEHOLDER, id -3 gives LOCAL and id 7 gives REMOTE.
     */
    override val type: StoriesSectionType
        get() = when {
            id == 0 -> StoriesSectionType.PLACEHOLDER
            id < 0 -> StoriesSectionType.LOCAL
            else -> StoriesSectionType.REMOTE
        }

    /**
     * Calls the base check on id and type first, then compares every stored field, so a change to
     * isRead alone makes two sections unequal.
     */
    override fun equals(other: Any?): Boolean {
        return other != null
                && other is StoriesSection
                && super.equals(other)
                && this.title == other.title
                && this.name == other.name
                && this.picture == other.picture
                && this.sort == other.sort
                && this.count == other.count
                && this.type == other.type
                && this.imageResId == other.imageResId
                && this.isRead == other.isRead
    }

    /**
     * Leaves type out because it is derived from id, which is already the starting value.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (picture?.hashCode() ?: 0)
        result = 31 * result + sort
        result = 31 * result + count
        result = 31 * result + (imageResId?.hashCode() ?: 0)
        result = 31 * result + (if (isRead) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "StoriesSection(id=$id, previewTitle=$title, screenTitle=$name" +
                ", imageUrlWithoutHost=$picture, sortField=$sort" +
                ", storiesCount=$count, imageResId=$imageResId, isRead=$isRead)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(name)
        parcel.writeString(picture)
        parcel.writeInt(sort)
        parcel.writeInt(count)
        // Writes a flag of 1 followed by the value, or a 0 alone when imageResId is null; the
        // constructor relies on this flag to read it back.
        imageResId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (isRead) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, it is exposed as the static CREATOR field that
     * Android looks up to rebuild StoriesSection instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<StoriesSection> {

        override fun createFromParcel(parcel: Parcel): StoriesSection {
            return StoriesSection(parcel)
        }

        override fun newArray(size: Int): Array<StoriesSection?> {
            return arrayOfNulls(size)
        }
    }

}
