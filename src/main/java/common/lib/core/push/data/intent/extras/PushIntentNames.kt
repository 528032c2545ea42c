package common.lib.core.push.data.intent.extras

// Another name callers use for the push extras helper.
typealias PushMessageIntents = lib.core.feature.push.api.data.mapper.PushMessageIntents
