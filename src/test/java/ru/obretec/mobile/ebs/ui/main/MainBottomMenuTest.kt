package ru.obretec.mobile.ebs.ui.main

import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.PastPinApp
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.services.AllBankServicesFragment

/**
 * A user registered in the biometric system (the stand-in server's ebs mark) gets MainActivity's bottom menu past
 * the PIN; its items open the bank services and the main screen again. (Left out: help, whose screen never ends its
 * layout passes under Robolectric, and partners, whose map needs Play services.)
 */
@RunWith(RobolectricTestRunner::class)
class MainBottomMenuTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = PastPinApp.startServer()
        @AfterClass @JvmStatic fun stop() = PastPinApp.stopServer()
    }

    @Test
    fun bottomMenuOpensItsScreens() {
        val activity = PastPinApp.launchPastPin(biometricDays = 365)
        PastPinApp.awaitFragment(activity, MainFragment::class.java)
        val menu = activity.findViewById<BottomNavigationView>(R.id.vMainBottomMenu)
        assertTrue("the bottom menu shows", PastPinApp.await(activity) { menu.visibility == View.VISIBLE })

        fun open(item: Int, screen: Class<out Fragment>) {
            menu.selectedItemId = item
            PastPinApp.awaitFragment(activity, screen)
            assertEquals(item, menu.selectedItemId)
        }
        open(R.id.main_bottom_menu_item_services, AllBankServicesFragment::class.java)
        open(R.id.main_bottom_menu_item_main, MainFragment::class.java)
    }
}
