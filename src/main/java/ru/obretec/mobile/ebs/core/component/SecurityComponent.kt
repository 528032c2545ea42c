/*
 * Declares no members; SecurityComponentImpl is its implementation in this code.
 */
package ru.obretec.mobile.ebs.core.component

interface SecurityComponent {

}
