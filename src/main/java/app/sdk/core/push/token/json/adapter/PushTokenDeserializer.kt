/*
 * Gson adapter that writes a PushToken as a bare JSON string and reads it back from a string, from
 * an object with a "value" field, or from null.
 */
package app.sdk.core.push.token.json.adapter

import app.push.model.PushToken
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * A push token in JSON is its plain string value; null or absent reads as an empty token.
 */
class PushTokenDeserializer : JsonDeserializer<PushToken>, JsonSerializer<PushToken> {

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): PushToken {
        val value = when {
            json == null || json.isJsonNull -> ""
            // Handles the object form {"value": ...}; a missing or null value gives an empty
            // token.
            json.isJsonObject -> json.asJsonObject.get("value")?.takeUnless { it.isJsonNull }?.asString.orEmpty()
            else -> json.asString
        }
        return PushToken(value)
    }

    /**
     * A null token is written as JSON null, which deserialize reads back as an empty token, not as
     * null.
     */
    override fun serialize(src: PushToken?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        if (src == null) JsonNull.INSTANCE else JsonPrimitive(src.value)
}
