package lib.core.feature.push.api.model

// The push library's names for the app's push model (app.push.model).
typealias PushContent = app.push.model.PushContent
typealias PushToken = app.push.model.PushToken
