package ru.obretec.mobile.ebs.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import lib.mobile.shared.core.common.utils.parseDate
import org.threeten.bp.f_2
import java.lang.reflect.Type

class LocalDateDeserializer : JsonDeserializer<f_2?> {

    override fun deserialize(json: JsonElement?, type: Type, jsonDeserializationContext: JsonDeserializationContext): f_2? {
        // Only a JSON primitive is accepted. Its string form, or null when the element is absent,
        // goes to parseDate.
        val stringDate = json?.asJsonPrimitive?.asString
        return parseDate(stringDate)
    }
}
