/*
 * Gson deserializer that builds a PartnerPlace from a JSON object with upper-case keys;
 * coordinates arrive as strings and are parsed to doubles, while name, address and working hours
 * pass through as strings or null.
 */
package ru.obretec.mobile.ebs.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import ru.obretec.mobile.ebs.extensions.nullToEmpty
import ru.obretec.mobile.ebs.partner.PartnerPlace
import java.lang.reflect.Type

class OfficeDeserializer : JsonDeserializer<PartnerPlace?> {

    companion object {

        /**
         * Lookups are case-sensitive, so the JSON must use these exact upper-case names.
         */
        private const val KEY_LON: String = "LON"
        private const val KEY_LAT: String = "LAT"
        private const val KEY_NAME: String = "NAME"
        private const val KEY_ADDRESS: String = "ADDRESS"
        private const val KEY_WORKING_HOURS: String = "WORKING_HOURS"
    }

    override fun deserialize(
        json: JsonElement?,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): PartnerPlace? {
        val jsonObject = json?.asJsonObject
        // A missing or non-numeric value falls back to 0.0: " 37.6 " trims to 37.6, while "abc"
        // gives 0.0.
        val longitude = jsonObject?.get(KEY_LON)?.asString?.nullToEmpty()?.trim()?.toDoubleOrNull() ?: 0.0
        val latitude = jsonObject?.get(KEY_LAT)?.asString?.nullToEmpty()?.trim()?.toDoubleOrNull() ?: 0.0
        val name = jsonObject?.get(KEY_NAME)?.asString
        val address = jsonObject?.get(KEY_ADDRESS)?.asString
        val workingHours = jsonObject?.get(KEY_WORKING_HOURS)?.asString
        return PartnerPlace(longitude, latitude, name, address, workingHours)
    }
}
