/*
 * Applies TimeoutConfig's redirect and timeout settings unchanged under a separate class name.
 */
package ru.obretec.mobile.ebs.network.timeouts

import ru.obretec.ebs.common.network.NetworkComponent

class DefaultTimeoutConfig(networkManager: NetworkComponent) : TimeoutConfig(networkManager)
