package lib.mobile.kit.push.core.remote.api

// The push token API under the name the push module uses.
typealias IPushRemoteApi = sdk.ebs.core.push.notifications.remote.api.PushRemoteApi
