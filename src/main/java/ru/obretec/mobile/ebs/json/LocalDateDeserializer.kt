package ru.obretec.mobile.ebs.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import app.codec.DateTimeExtensions.parseDateTime
import org.threeten.bp.LocalDate
import java.lang.reflect.Type

class LocalDateDeserializer : JsonDeserializer<LocalDate?> {

    override fun deserialize(json: JsonElement?, type: Type, jsonDeserializationContext: JsonDeserializationContext): LocalDate? {
        // Only a JSON primitive is accepted. Its string form, or null when the element is absent,
        // goes to parseDateTime.
        val stringDate = json?.asJsonPrimitive?.asString
        return parseDateTime(stringDate)
    }
}
