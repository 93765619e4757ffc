package sharing

import df.SerializedName

/**
 * JSON keys are fixed by the annotations, so renaming these properties keeps the wire format.
 */
internal class ErrorInfo(
        @SerializedName("errorCode") private val errorCode: Int,
        @SerializedName("errorMessage") private val errorMessage: String?)
