package ru.obretec.mobile.ebs.utils.domain.pio

// The PIN interactor under the name the DI graph uses.
typealias PioInteractor = ru.obretec.mobile.ebs.core.auth.pin.PioInteractor
