package bizid

/** Business ids of media jobs: a job id is "<business id>_<number>" (see SSZMediaManager). */
object BusinessIdUtils {
    fun getBizId(jobId: String): String = jobId.substringBefore('_')
}
