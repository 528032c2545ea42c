package app.push.data.remote

// The push token API under the name the push repository uses.
typealias PushRemoteApi = sdk.ebs.core.push.notifications.remote.api.PushRemoteApi
