/*
 * Gson deserializer that reads a JSON primitive as a long and turns it into an OffsetDateTime
 * through toOffsetDateTime, returning null when the element is absent.
 */
package ru.obretec.mobile.ebs.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import app.codec.DateTimeExtensions.toOffsetDateTime
import org.threeten.bp.OffsetDateTime
import java.lang.reflect.Type

class LocalTimeDeserializer : JsonDeserializer<OffsetDateTime?> {

    override fun deserialize(json: JsonElement?, type: Type, jsonDeserializationContext: JsonDeserializationContext): OffsetDateTime? {
        return json?.asJsonPrimitive?.asLong?.let { toOffsetDateTime(it) }
    }
}
