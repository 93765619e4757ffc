/*
 * Converts records field by field in both directions between the serializable form and
 * PrefetchRecord, so stored records can be shown and captured ones can be persisted.
 */
package app.prefetch.records

/**
 * The header maps are passed through as they are, with no copy made here.
 */
fun SerializablePrefetchRecord.toPrefetchRecord(): PrefetchRecord {
    return PrefetchRecord(
        id = id,
        timestamp = timestamp,
        url = url,
        method = method,
        requestHeaders = requestHeaders,
        requestBody = requestBody,
        responseCode = responseCode,
        responseHeaders = responseHeaders,
        responseBody = responseBody,
        errorMessage = errorMessage,
        duration = duration,
        cacheStrategy = cacheStrategy
    )
}

/**
 * Both header maps are copied into new HashMap instances, so the entity does not share maps with
 * this record. A null responseHeaders stays null.
 */
fun PrefetchRecord.toPrefetchEntity(): SerializablePrefetchRecord {
    return SerializablePrefetchRecord(
        id = id,
        timestamp = timestamp,
        url = url,
        method = method,
        requestHeaders = HashMap(requestHeaders),
        requestBody = requestBody,
        responseCode = responseCode,
        responseHeaders = responseHeaders?.let { HashMap(it) },
        responseBody = responseBody,
        errorMessage = errorMessage,
        duration = duration,
        cacheStrategy = cacheStrategy
    )
}
