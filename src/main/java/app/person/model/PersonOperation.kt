/*
 * Operation kinds, each carrying its lowercase string value.
 */
package app.person.model

enum class PersonOperation (

    val value: String
) {

    REGISTRATION("registration"),

    ADAPTATION("adaptation"),

    VERIFICATION("verification")
}
