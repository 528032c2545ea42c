package ru.obretec.mobile.ebs.stories.dto

import app.person.model.Person
import app.registration.model.RegistrationStatus

/**
 * Объект, хранящий данные для отображения основного экрана
 */
data class MainScreenData(
    val person: Person,
    val registrationStatus: RegistrationStatus,
    val storiesSectionEntity: StoriesSectionEntity,
    val offersEntity: OffersEntity
)
