package ru.obretec.mobile.ebs.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import lib.mobile.shared.core.common.utils.dateTimeFromEpochMillis
import org.threeten.bp.j_2
import java.lang.reflect.Type

class LocalTimeDeserializer : JsonDeserializer<j_2?> {

    override fun deserialize(json: JsonElement?, type: Type, jsonDeserializationContext: JsonDeserializationContext): j_2? {
        // The value is read as epoch milliseconds. A missing element gives null, and a non-numeric
        // primitive makes asLong throw.
        return json?.asJsonPrimitive?.asLong?.let { dateTimeFromEpochMillis(it) }
    }
}
