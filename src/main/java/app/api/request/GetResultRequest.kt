/*
 * Carries the cookie and state that authorize combines before requesting authorization.
 */
package app.api.request

data class GetResultRequest(val cookie: String = "", val state: String = "")
