/*
 * refresh must be implemented, while reload defaults to doing nothing.
 */
package ru.obretec.mobile.ebs.base

interface Reloadable {

    fun reload() = Unit

    /**
     * Перезагрузка
     * */
    fun refresh()
}
