/*
 * Converts a VerificationInput to and from Intent extras, so one component can pack verification
 * parameters and another can rebuild them. Reading trims each string extra and passes it through
 * nullToEmpty, then selects the fields to read from the mode string extra. If that string matches
 * none of the four listed codes, reading falls back to an integer type extra whose keys use the
 * ebs_request, esia_auth_request and verification_request prefixes. Writing always stores the
 * system fields and the mode code, then the keys for the chosen base. The integers 1 and 2 must
 * agree between the two functions.
 */
package app.verification.intent

import android.content.Intent
import app.codec.nullToEmpty
import verification.base.model.VerificationBase
import verification.base.model.VerificationInput
/**
 * Fills a fresh VerificationInput in place with apply. If any read throws, the partly filled
 * object is discarded and a new default one is returned, so callers always get a non-null result.
 */
fun Intent.getVerificationInput(): VerificationInput {
    return try {
        VerificationInput().apply {
            // The optional trim leaves an absent extra as null, and nullToEmpty then converts it,
            // so these fields are never assigned null from here.
            applicationId = getStringExtra("ebs.sdk.sys.application_id")?.trim().nullToEmpty()
            versionName = getStringExtra("ebs.sdk.sys.version_name")?.trim().nullToEmpty()
            versionCode = getStringExtra("ebs.sdk.sys.version_code")?.trim().nullToEmpty()
            flavor = getStringExtra("ebs.sdk.sys.flavor")?.trim().nullToEmpty()
            buildType = getStringExtra("ebs.sdk.sys.build_type")?.trim().nullToEmpty()
            title = getStringExtra("ebs.sdk.request.title")?.trim().nullToEmpty()
            // The match is on the exact trimmed string. A mode with different case or extra inner
            // characters goes to the else branch.
            when (getStringExtra("ebs.sdk.request.mode")?.trim().nullToEmpty()) {
                VerificationBase.VER_DEMO_V1.code -> {
                    this.verificationBase = VerificationBase.VER_DEMO_V1
                    requestId = getStringExtra("ebs.sdk.request.id")?.trim().nullToEmpty()
                    requestCode = getStringExtra("ebs.sdk.request.code")?.trim().nullToEmpty()
                }
                // The ESIA V1 branch reads the id and code like the demo branch. It adds the
                // information system and the ESIA verification URI.
                VerificationBase.VER_BASE_ESIA_V1.code -> {
                    this.verificationBase = VerificationBase.VER_BASE_ESIA_V1
                    requestId = getStringExtra("ebs.sdk.request.id")?.trim().nullToEmpty()
                    requestCode = getStringExtra("ebs.sdk.request.code")?.trim().nullToEmpty()
                    infoSystem = getStringExtra("ebs.sdk.request.info_system")?.trim().nullToEmpty()
                    esiaVerificationUri = getStringExtra("ebs.sdk.request.esia_verification_uri")?.trim().nullToEmpty()
                }
                // The EBS V1 branch replaces the ESIA URI with the session id, and both are read
                // under the same request prefix.
                VerificationBase.VER_BASE_EBS_V1.code -> {
                    this.verificationBase = VerificationBase.VER_BASE_EBS_V1
                    requestId = getStringExtra("ebs.sdk.request.id")?.trim().nullToEmpty()
                    requestCode = getStringExtra("ebs.sdk.request.code")?.trim().nullToEmpty()
                    infoSystem = getStringExtra("ebs.sdk.request.info_system")?.trim().nullToEmpty()
                    requestSessionId = getStringExtra("ebs.sdk.request.session_id")?.trim().nullToEmpty()
                }
                // The adapter branch reads the most extras, seven in all: id, code, info system,
                // adapter URI, sid and both dbo_ko URIs.
                VerificationBase.VER_ADAPTER_V1.code -> {
                    this.verificationBase = VerificationBase.VER_ADAPTER_V1
                    requestId = getStringExtra("ebs.sdk.request.id")?.trim().nullToEmpty()
                    requestCode = getStringExtra("ebs.sdk.request.code")?.trim().nullToEmpty()
                    infoSystem = getStringExtra("ebs.sdk.request.info_system")?.trim().nullToEmpty()
                    adapterUri = getStringExtra("ebs.sdk.request.adapter_uri")?.trim().nullToEmpty()
                    sid = getStringExtra("ebs.sdk.request.sid")?.trim().nullToEmpty()
                    dboKoUri = getStringExtra("ebs.sdk.request.dbo_ko_uri")?.trim().nullToEmpty()
                    requestDboKoPublicUri = getStringExtra("ebs.sdk.request.dbo_ko_public_uri")?.trim().nullToEmpty()
                }
                else -> {
                    // No known mode string: fall back to the integer request type
                    when (getIntExtra("ebs.sdk.ebs_request.type", 0)) {
                        // Type 1 gives ESIA V0, type 2 gives EBS V0, and neither reads a request
                        // code. Any other value, including the default 0 for a missing extra,
                        // leaves verificationBase as the constructor set it, with only the system
                        // fields and title filled.
                        1 -> {
                            this.verificationBase = VerificationBase.VER_BASE_ESIA_V0
                            requestId = getStringExtra("ebs.sdk.ebs_request.id")?.trim().nullToEmpty()
                            infoSystem = getStringExtra("ebs.sdk.esia_auth_request.info_system")?.trim().nullToEmpty()
                            esiaVerificationUri = getStringExtra("ebs.sdk.esia_auth_request.esia_auth_url")?.trim().nullToEmpty()
                        }
                        2 -> {
                            this.verificationBase = VerificationBase.VER_BASE_EBS_V0
                            requestId = getStringExtra("ebs.sdk.ebs_request.id")?.trim().nullToEmpty()
                            infoSystem = getStringExtra("ebs.sdk.verification_request.info_system")?.trim().nullToEmpty()
                            requestSessionId = getStringExtra("ebs.sdk.verification_request.session_id")?.trim().nullToEmpty()
                        }
                    }
                }
            }
        }
    } catch (exception: Exception) {
        // The exception is only logged through Timber and never rethrown.
        timber.log.Timber.e(exception)
        VerificationInput()
    }
}

/**
 * Returns the same Intent through apply so calls can be chained. For example, VER_BASE_EBS_V0
 * writes type 2 and the verification_request keys, which getVerificationInput reads back in its
 * fallback branch when the stored mode code matches no V1 code.
 */
fun Intent.putVerificationInput(verificationInput: VerificationInput) = apply {
    putExtra("ebs.sdk.sys.application_id", verificationInput.applicationId)
    putExtra("ebs.sdk.sys.version_name", verificationInput.versionName)
    putExtra("ebs.sdk.sys.version_code", verificationInput.versionCode)
    putExtra("ebs.sdk.sys.flavor", verificationInput.flavor)
    putExtra("ebs.sdk.sys.build_type", verificationInput.buildType)
    // The mode code is written for every base, V0 ones included.
    putExtra("ebs.sdk.request.mode", verificationInput.verificationBase.code)
    when (verificationInput.verificationBase) {
        // VER_NONE writes the same id and code keys as the demo mode.
        VerificationBase.VER_NONE -> {
            putExtra("ebs.sdk.request.id", verificationInput.requestId)
            putExtra("ebs.sdk.request.code", verificationInput.requestCode)
        }
        VerificationBase.VER_DEMO_V1 -> {
            putExtra("ebs.sdk.request.id", verificationInput.requestId)
            putExtra("ebs.sdk.request.code", verificationInput.requestCode)
        }
        VerificationBase.VER_BASE_ESIA_V0 -> {
            // This 1 must equal the value the reader maps to ESIA V0, otherwise the V0 fields are
            // dropped on read.
            putExtra("ebs.sdk.ebs_request.type", 1)
            putExtra("ebs.sdk.ebs_request.id", verificationInput.requestId)
            putExtra("ebs.sdk.esia_auth_request.info_system", verificationInput.infoSystem)
            putExtra("ebs.sdk.esia_auth_request.esia_auth_url", verificationInput.esiaVerificationUri)
        }
        VerificationBase.VER_BASE_EBS_V0 -> {
            // This 2 pairs with the reader's EBS V0 branch in the same way.
            putExtra("ebs.sdk.ebs_request.type", 2)
            putExtra("ebs.sdk.ebs_request.id", verificationInput.requestId)
            putExtra("ebs.sdk.verification_request.info_system", verificationInput.infoSystem)
            putExtra("ebs.sdk.verification_request.session_id", verificationInput.requestSessionId)
        }
        VerificationBase.VER_BASE_ESIA_V1 -> {
            putExtra("ebs.sdk.request.id", verificationInput.requestId)
            putExtra("ebs.sdk.request.code", verificationInput.requestCode)
            putExtra("ebs.sdk.request.info_system", verificationInput.infoSystem)
            putExtra("ebs.sdk.request.esia_verification_uri", verificationInput.esiaVerificationUri)
        }
        VerificationBase.VER_BASE_EBS_V1 -> {
            putExtra("ebs.sdk.request.id", verificationInput.requestId)
            putExtra("ebs.sdk.request.code", verificationInput.requestCode)
            putExtra("ebs.sdk.request.info_system", verificationInput.infoSystem)
            putExtra("ebs.sdk.request.session_id", verificationInput.requestSessionId)
        }
        // The seven keys here mirror the adapter read branch one for one. A key renamed on one
        // side only comes back through nullToEmpty instead of as the stored value.
        VerificationBase.VER_ADAPTER_V1 -> {
            putExtra("ebs.sdk.request.id", verificationInput.requestId)
            putExtra("ebs.sdk.request.code", verificationInput.requestCode)
            putExtra("ebs.sdk.request.info_system", verificationInput.infoSystem)
            putExtra("ebs.sdk.request.adapter_uri", verificationInput.adapterUri)
            putExtra("ebs.sdk.request.sid", verificationInput.sid)
            putExtra("ebs.sdk.request.dbo_ko_uri", verificationInput.dboKoUri)
            putExtra("ebs.sdk.request.dbo_ko_public_uri", verificationInput.requestDboKoPublicUri)
        }
    }
}
