/*
 * Holds the CRL folder, file name, remote URL and expiry-check switch, defaulting to empty strings
 * and checking enabled.
 */
package app.crl.config

data class CrlInteractorConfig(
    val crlFolderName: String = "",
    val crlFileName: String = "",
    val crlRemoteUrl: String = "",
    val checkExpired: Boolean = true
){
    override fun toString(): String {
        return "CRLInteractorConfig(crlFolderName=$crlFolderName, crlFileName=$crlFileName, crlRemoteUrl=$crlRemoteUrl, checkExpired=$checkExpired)"
    }
}
