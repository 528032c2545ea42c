package ru.obretec.mobile.ebs.modules.pio.interactor

// The PIN interactor under the name the DI graph uses.
typealias PioInteractor = ru.obretec.mobile.ebs.core.auth.pin.PioInteractor
