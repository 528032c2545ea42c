package app.api

import app.version.api.AppVersionResponse
import i.a.o_2
import retrofit2.z.f_2
import retrofit2.z.s

interface VersionApi {
    @f_2("rs/version/{os}")
    fun getAppVersion(@s("os") os: String = "android"): o_2<AppVersionResponse>
}
