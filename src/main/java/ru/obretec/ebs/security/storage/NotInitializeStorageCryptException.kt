package ru.obretec.ebs.security.storage

/**
 * No key storage could be initialized.
 */
class NotInitializeStorageCryptException : CryptException()
