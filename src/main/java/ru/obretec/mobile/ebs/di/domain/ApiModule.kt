/*
 * Turns a Retrofit instance into an IUserApi implementation through Retrofit's interface proxy.
 */
package ru.obretec.mobile.ebs.di.domain

import retrofit2.Retrofit
import ru.obretec.mobile.ebs.modules.user.data.api.IUserApi

class ApiModule {
    fun provideUserApi(retrofit: Retrofit): IUserApi = retrofit.create(IUserApi::class.java)
}
