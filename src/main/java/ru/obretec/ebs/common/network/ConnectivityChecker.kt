/*
 * A network component that looks up the system connectivity service when it is constructed.
 */
package ru.obretec.ebs.common.network

import android.content.Context
import android.net.ConnectivityManager

class ConnectivityChecker(private val context: Context) : NetworkComponent {
    init {
        val connectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager?
    }
}
