/*
 * Screen that passes a PinCodeInputDto, an empty one by default, to ParcelableScreen. Unlike the
 * dto-based screens, it overrides neither equals nor hashCode, so it uses whatever
 * ParcelableScreen provides.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.dto.PinCodeInputDto
import ru.obretec.mobile.ebs.presentation.base.ParcelableScreen
import ru.obretec.mobile.ebs.ui.pin.PinCodeInputFragment

/**
 * Экран пин-кода
 */
class PinCodeInputScreen(screenParams: PinCodeInputDto = PinCodeInputDto()) :
    ParcelableScreen(screenParams) {

    override fun createFragment(): PinCodeInputFragment {
        return PinCodeInputFragment()
    }
}
