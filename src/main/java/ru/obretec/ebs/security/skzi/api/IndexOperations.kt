/*
 * Contract for int operations addressed by an integer index; implementations decide the meaning.
 */
package ru.obretec.ebs.security.skzi.api

interface IndexOperations {

    fun store(index: Int, value: Int)

    fun merge(index: Int, value: Int): Int

    fun test(index: Int): Boolean
}
