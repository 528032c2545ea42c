package security.api

import io.reactivex.Single
import ru.obretec.ebs.security.skzi.api.CertificateInfo

/**
 * Provides skzi state.
 */
interface SkziStateSource {
    /**
     * Observes skzi state.
     * @return certificate info.
     */
    fun skziStates(): Single<CertificateInfo>

}
