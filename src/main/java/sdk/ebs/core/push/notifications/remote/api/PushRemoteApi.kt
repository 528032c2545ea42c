package sdk.ebs.core.push.notifications.remote.api

// The push token API under the name the app component uses.
typealias PushRemoteApi = app.push.data.remote.PushRemoteApi
