/*
 * Person profile mapped from JSON by Gson through the snake_case names. Every name and contact
 * field is nullable, and complete defaults to false.
 */
package app.person.model

import com.google.gson.annotations.SerializedName

class Person {

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("middle_name")
    var middleName: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("complete")
    var complete: Boolean = false

    /**
     * Joins first, last and middle name with spaces. A null part prints as "null", so only a
     * firstName "Ann" gives "Ann null null".
     */
    override fun toString(): String {
        return "$firstName $lastName $middleName"
    }
}
