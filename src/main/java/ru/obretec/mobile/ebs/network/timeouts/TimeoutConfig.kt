package ru.obretec.mobile.ebs.network.timeouts

import java.util.concurrent.TimeUnit
import k.c0
import ru.obretec.ebs.common.network.NetworkComponent
import ru.obretec.ebs.common.network.RequestDecorator

/**
 * Applies fixed client settings and timeouts to the HTTP client builder.
 */
open class TimeoutConfig(networkManager: NetworkComponent) : RequestDecorator {

    /**
     * The values are fixed and do not depend on networkManager. The builder is changed in place
     * and the same instance is returned.
     */
    override fun decorate(builder: c0.a): c0.a {
        builder.f(false)
        builder.g(false)

        builder.d(30, TimeUnit.SECONDS)
        builder.M(2, TimeUnit.MINUTES)
        builder.O(5, TimeUnit.MINUTES)

        return builder
    }
}
