/*
 * Stores a Person in KeyStorage as separate entries, one per field, each keyed
 * "$key|Person.<field>". The getter and putter must use the same key prefix and field suffixes to
 * round-trip. For example, key "main" puts firstName under "main|Person.firstName".
 */
package app.person.storage

import app.codec.StringDefaults.nullToEmpty
import app.person.model.Person
import sdk.core.base.data.storage.api.KeyStorage

/**
 * The return type is nullable, but a new Person is always built, even when nothing was stored.
 * Every string passes through nullToEmpty.
 */
fun KeyStorage.getPerson(key: String): Person? {
    return Person().apply {
        firstName = nullToEmpty(getString("$key|Person.firstName"))
        lastName = nullToEmpty(getString("$key|Person.lastName"))
        middleName = nullToEmpty(getString("$key|Person.middleName"))
        email = nullToEmpty(getString("$key|Person.email"))
        phone = nullToEmpty(getString("$key|Person.phone"))
        complete = getBoolean("$key|Person.complete")
    }
}

/**
 * Chains the puts and returns the KeyStorage from the last one. A null field is written through
 * nullToEmpty rather than skipped.
 */
fun KeyStorage.putPerson(key: String, item: Person): KeyStorage {
    return putString("$key|Person.firstName", nullToEmpty(item.firstName))
        .putString("$key|Person.lastName", nullToEmpty(item.lastName))
        .putString("$key|Person.middleName", nullToEmpty(item.middleName))
        .putString("$key|Person.email", nullToEmpty(item.email))
        .putString("$key|Person.phone", nullToEmpty(item.phone))
        .putBoolean("$key|Person.complete", item.complete)
}
