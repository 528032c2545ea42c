package app.verification.video

import app.cache.FileManager
import app.model.info.AppInfo
import app.params.model.ParamsInfo
import io.reactivex.Single
import ru.obdafen.liveness.session.EbsLivenessRepository
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import sdk.core.base.data.storage.api.KeyStorage
import verification.model.ActionRequest
import verification.model.EbsSessionData
import verification.model.EbsToken
import verification.model.LivenessAction
import verification.provider.ApiProvider
import verification.retrofit.VerificationRetrofitApi
import java.security.SecureRandom
import java.util.UUID

/**
 * Storage of the demo verification: the same local storage as [EbsLivenessRepository] (session
 * id, liveness process, bio sample, tokens), but nothing goes to the biometric server. The
 * liveness actions are drawn here, as the server would draw them, and the "upload" checks that a
 * sample was recorded and issues a demo token for it.
 */
class VideoRecSessionProvider(
    keyStorage: KeyStorage,
    private val fileManager: FileManager
) : EbsLivenessRepository(NoNetwork, keyStorage, fileManager) {

    private val random = SecureRandom()

    override fun requestVerification(sessionId: String, metaData: ParamsInfo, appInfo: AppInfo): Single<EbsSessionData> =
        Single.fromCallable {
            val first = random.nextInt(MOVES.size)
            val second = (first + 1 + random.nextInt(MOVES.size - 1)) % MOVES.size
            val digits = (1..4).joinToString("") { random.nextInt(10).toString() }
            EbsSessionData(
                sessionId = sessionId.ifBlank { UUID.randomUUID().toString() },
                livenessActions = listOf(
                    LivenessAction(type = "MOVE", action = MOVES[first], duration = 3000L),
                    LivenessAction(type = "MOVE", action = MOVES[second], duration = 3000L),
                    LivenessAction(type = "TEXT", text = digits, duration = 5000L),
                    LivenessAction(type = "FINISH", duration = 0L)
                ),
                expiresAt = System.currentTimeMillis() + SESSION_TTL_MS
            )
        }

    override fun updateSession(
        sessionId: String,
        resultLivenessProcess: ActionRequest?,
        metaData: ParamsInfo,
        appInfo: AppInfo
    ): Single<EbsToken> = Single.fromCallable {
        val sample = fileManager.getFile(SAMPLE_FOLDER, SAMPLE_NAME)
        if (!sample.exists() || sample.length() == 0L) throw EbsExceptionFactory.verifyTokenEmpty()
        EbsToken(
            "demo-" + UUID.randomUUID().toString(),
            (System.currentTimeMillis() + SESSION_TTL_MS).toString()
        )
    }

    /** The demo never reaches the server: any request fails. */
    private object NoNetwork : ApiProvider {
        override fun fetchApi(): Single<VerificationRetrofitApi> =
            Single.error(IllegalStateException("demo verification has no biometric server"))

        override fun getBaseUrl(): String = ""
    }

    private companion object {
        val MOVES = arrayOf("TURN_LEFT", "TURN_RIGHT", "TURN_UP", "TURN_DOWN", "BLINK", "SMILE", "RAISE_EYEBROW")
        const val SESSION_TTL_MS = 10 * 60 * 1000L
        // Where EbsLivenessRepository keeps the sample (its FileManager extensions).
        const val SAMPLE_FOLDER = "bio"
        const val SAMPLE_NAME = "bio_sample.mp4"
    }
}
