package lib.mobile.kit.feature.data.expanse.remote.api

// The version API under the name the expanse module uses (GET rs/version/{os}).
typealias IExpanseApi = app.api.VersionApi
