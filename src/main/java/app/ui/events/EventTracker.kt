/*
 * Declares an event-tracking contract for screen views, named events, element clicks, boolean
 * options and flags, a reset and an on/off switch, and its empty companion Holder can receive
 * extensions.
 */
package app.ui.events

import android.app.Activity
import android.os.Bundle

interface EventTracker {

    fun sendScreen(activity: Activity, screenName: String, screenClass: String, screenGroup: String, params: Bundle)
    fun event(eventName: String, params: Bundle? = null)
    fun click(elementName: String, tag: String, elementInfo: Bundle? = null)
    fun setOption(key: String, value: Boolean)
    fun setFlag(key: String, value: Boolean)

    fun reset()
    fun setActive(active: Boolean)

    companion object Holder
}
