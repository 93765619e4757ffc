package prefetch

/** The applicant (registration) status could not be had. */
class ApplicantException(message: String) : Exception(message)
