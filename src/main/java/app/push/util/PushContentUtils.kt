/*
 * Reports whether a push has anything to show: false for null, or when title, body and link are
 * all empty.
 */
package app.push.util

import app.push.model.PushContent

@Suppress("RedundantIf")
fun hasContent(content: PushContent?): Boolean {
  return if (content == null
    || (content.title.isEmpty() && content.body.isEmpty() && content.link.isEmpty())) {
    false
  } else {
    true
  }
}
