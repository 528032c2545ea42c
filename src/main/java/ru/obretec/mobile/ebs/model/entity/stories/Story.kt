package ru.obretec.mobile.ebs.model.entity.stories

import com.google.gson.annotations.SerializedName

/**
 * One page of a stories section (theme). Local pages are built in the app (StoryData), remote ones
 * come from rest/stories.pages.list (RemoteStory).
 */
sealed class Story {

    /** Id of the story within its section. */
    abstract val id: Int

    /** Id of the section (theme) the story belongs to; local sections have negative ids. */
    abstract val themeId: Int

    abstract val title: String

    /** Position of the story within its section. */
    abstract val order: Int

    /** The same as themeId. */
    val sectionId: Int
        get() = themeId

    /**
     * A local story. descriptionRes -1 means no description. A story shows its animation when
     * animationRes is set, else its image.
     */
    data class StoryData(
        override val id: Int,
        override val themeId: Int,
        override val title: String,
        val imageRes: Int?,
        val titleRes: Int,
        val descriptionRes: Int,
        val category: StoryCategory,
        val animationRes: Int? = null
    ) : Story() {

        override val order: Int
            get() = id
    }

    /**
     * A story from the server. The button shows when buttonText is set together with a link or an
     * action; a bankService opens that service, otherwise text is shown as a message.
     */
    data class RemoteStory(
        @SerializedName("id")
        override val id: Int = 0,
        @SerializedName("theme_id")
        override val themeId: Int = 0,
        @SerializedName("title")
        override val title: String = "",
        @SerializedName("sort")
        override val order: Int = 0,
        @SerializedName("picture")
        val imageUrl: String? = null,
        @SerializedName("is_dimmed")
        val isDimmed: Boolean = false,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("button_text")
        val buttonText: String? = null,
        @SerializedName("button_link")
        val buttonLink: String? = null,
        @SerializedName("button_action")
        val buttonAction: String? = null,
        @SerializedName("bank_service")
        val bankService: BankService? = null,
        @SerializedName("text")
        val text: String? = null
    ) : Story()

    /**
     * The bank service a remote story's button opens.
     */
    data class BankService(
        @SerializedName("service_category_id")
        val categoryId: Int = -1,
        @SerializedName("service_category_name")
        val categoryName: String = "",
        @SerializedName("service_id")
        val serviceId: Int = -1
    )
}
