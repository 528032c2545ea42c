package ru.obretec.mobile.ebs.modules.user.data.api

// The bank services API (partners, services, stories) under the name the API module uses.
typealias IUserApi = ru.obretec.mobile.ebs.network.api.BankServicesApi
