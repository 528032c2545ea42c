package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.about.faq.FaqFragment

/**
 * Takes no arguments, so one shared instance serves every use of this screen.
 */
object FaqScreen : n.b.a.h.a.c() {
    override fun c() = FaqFragment.create()
}
