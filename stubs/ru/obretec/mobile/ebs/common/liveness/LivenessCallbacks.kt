// Stand-in for the liveness/video-record SDK (not served by any registry): the hooks object a
// controller is built with. The app passes a plain instance and overrides nothing.
package ru.obretec.mobile.ebs.common.liveness

open class LivenessCallbacks
