package lib.mobile.common.verification.sdk.util

// The verification SDK's names for the app's verification helpers (verification.util).
typealias EbsRequests = verification.util.EbsRequests
typealias EbsUtils = verification.util.EbsUtils
typealias MessageFormatter = verification.util.MessageFormatter
