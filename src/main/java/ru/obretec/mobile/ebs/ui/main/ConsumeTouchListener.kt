/*
 * Touch listener that swallows every touch on its view when the flag is true and lets touches pass
 * through otherwise.
 */
package ru.obretec.mobile.ebs.ui.main

import android.view.MotionEvent
import android.view.View

class ConsumeTouchListener(private val consume: Boolean) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return consume
    }
}
