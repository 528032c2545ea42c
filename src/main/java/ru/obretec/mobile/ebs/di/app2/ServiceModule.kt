/*
 * Builds the app-wide service objects: file storage, network status, permission handling and
 * resources from a Context, plus a schedulers set that needs no Context. Each method returns a new
 * instance typed as an interface, so callers depend only on that interface.
 */
package ru.obretec.mobile.ebs.di.app2

import android.content.Context
import app.rx.AppSchedulers
import app.rx.Schedulers
import app.cache.FileManager
import app.cache.ResourceManager
import app.cache.store.AndroidFileManager
import app.cache.store.AndroidResourceProvider
import permission.manager.PermissionHandler
import permission.manager.PermissionManager
import ru.obretec.ebs.common.network.ConnectivityChecker
import ru.obretec.ebs.common.network.NetworkComponent

class ServiceModule {

    /**
     * The second constructor argument is fixed at false for every file manager made here.
     */
    fun provideStorage(context: Context): FileManager =
        AndroidFileManager(context, false)

    fun provideNetworkStatusProvider(context: Context): NetworkComponent =
        ConnectivityChecker(context)

    fun provideLocalStorage(context: Context): PermissionHandler =
        PermissionManager(context)

    fun provideResourceManager(context: Context): ResourceManager =
        AndroidResourceProvider(context)

    fun provideSchedulers(): Schedulers = AppSchedulers()
}
