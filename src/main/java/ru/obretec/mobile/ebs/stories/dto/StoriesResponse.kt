/*
 * Holds the server's "result" array of remote stories for Gson; two responses are equal exactly
 * when their story lists are equal.
 */
package ru.obretec.mobile.ebs.stories.dto

import com.google.gson.annotations.SerializedName
import ru.obretec.mobile.ebs.model.entity.stories.Story

/**
 * Ответ со списком stories
 */
data class StoriesResponse(
    @SerializedName("result")
    var result: List<Story.RemoteStory>
) {

    override fun equals(other: Any?): Boolean {
        return other != null && other is StoriesResponse
                && this.result == other.result
    }

}
