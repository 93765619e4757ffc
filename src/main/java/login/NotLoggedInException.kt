package login

/** A driver call made while no driver is signed in. */
class NotLoggedInException : Exception("not logged in")
