/*
 * Implements SecurityComponent; the Context and AppInfo constructor parameters are accepted but
 * never stored.
 */
package ru.obretec.mobile.ebs.core.component

import android.content.Context
import app.model.info.AppInfo

class SecurityComponentImpl(
        context: Context,
        appInfo: AppInfo
): SecurityComponent {

}
