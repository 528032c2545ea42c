// Stand-in for the liveness/video-record SDK (not served by any registry).
package ru.obretec.mobile.ebs.common.liveness

import android.app.Activity

class LivenessControllerFactory {

    fun create(activity: Activity, view: LivenessView, callbacks: LivenessCallbacks): LivenessController =
        LivenessController(activity, view, callbacks)
}
