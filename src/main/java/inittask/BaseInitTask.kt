package inittask

/** A start task of the sync batch that may build an HTTP client of its own. */
abstract class BaseInitTask(name: String) : HttpClientTask(name)
