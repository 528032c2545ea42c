/*
 * Subclasses ErrorPresenter2 without adding behaviour, taking a ResourceManager at construction.
 */
package ru.obretec.mobile.ebs.presentation.partners

import app.cache.ResourceManager
import ru.obretec.mobile.ebs.presentation.error.ErrorPresenter2

class PartnersErrorPresenter(
    resourceManager: ResourceManager
) : ErrorPresenter2(
)
