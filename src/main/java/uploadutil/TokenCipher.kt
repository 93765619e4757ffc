package uploadutil

import mms.upload.util.VodCipherUtils

/** Decrypts the credentials of a preupload answer with the app key (the MMS token cipher). */
object TokenCipher {
    @JvmStatic
    fun decrypt(token: String?, appKey: String): String? = token?.let { VodCipherUtils.decrypt(it, appKey) }
}
