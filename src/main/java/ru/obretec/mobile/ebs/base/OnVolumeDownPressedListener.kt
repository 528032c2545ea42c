package ru.obretec.mobile.ebs.base

/**
 * Обработчик нажатия на кнопку 'Громкость вниз'; true, если нажатие обработано и дальше не идёт.
 */
fun interface OnVolumeDownPressedListener {
    fun onVolumeDownPressed(activity: BaseActivity): Boolean
}
