/*
 * Plain JUnit tests, with no Robolectric runner, of String? extension functions called on literals
 * and on null cast to String?.
 */
package ru.obretec.mobile.ebs.validation

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StringValidatorsTest {

    @Test
    fun emailNeedsLocalPartAtAndDottedDomain() {
        assertTrue("ivan.petrov@mail.ru".isValidEmail())
        assertTrue("почта@пример.рф".isValidEmail())
        assertFalse("ivan.petrov@mail".isValidEmail())
        assertFalse("ivan@-mail.ru".isValidEmail())
        assertFalse((null as String?).isValidEmail())
    }

    @Test
    fun russianNameTakesCyrillicSpacesAndHyphensOnly() {
        assertTrue("Анна-Мария Иванова".isRussianName())
        assertFalse("Anna".isRussianName())
        // A single Cyrillic letter fails, so the name check needs more than one letter.
        assertFalse("Я".isRussianName())
        assertFalse("Иван2".isRussianName())
    }

    @Test
    fun surrogatePairsLengthAndBlank() {
        // The escape is one high and one low surrogate, a single character outside the Basic
        // Multilingual Plane.
        assertTrue("hi \uD83D\uDE00".containsSurrogatePairs())
        assertFalse("plain".containsSurrogatePairs())
        assertTrue("12345".isLongerThan(4))
        assertFalse((null as String?).isLongerThan(0))
        assertFalse("  ".isNotBlank())
    }
}
