/*
 * Offers the inherited ErrorPresenter2 behaviour through ErrorHandler2 without adding members of
 * its own.
 */
package ru.obretec.mobile.ebs.presentation.error

import app.cache.ResourceManager

class ResourceErrorHandler(resourceManager: ResourceManager) : ErrorPresenter2(), ErrorHandler2
