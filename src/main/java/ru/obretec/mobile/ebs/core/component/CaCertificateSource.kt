/*
 * Supplies a ResourceOpener by opening the named CA certificate as a raw resource through
 * ResourceManager.
 */
package ru.obretec.mobile.ebs.core.component

import app.cache.ResourceManager
import ru.obretec.ebs.security.skzi.api.ResourceOpener
import java.io.InputStream

class CaCertificateSource(private val resourceManager: ResourceManager) : ResourceOpener {

    override fun open(caName: String): InputStream {
        return resourceManager.openRawResourceByName(caName)
    }
}
