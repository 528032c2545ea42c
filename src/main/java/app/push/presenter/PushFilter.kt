/*
 * Decides whether a push, which may be null, is accepted.
 */
package app.push.presenter

import app.push.model.PushContent

interface PushFilter
{
  fun accepts(content: PushContent?): Boolean
}
