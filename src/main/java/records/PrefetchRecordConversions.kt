package records

import app.prefetch.records.PrefetchRecord
import app.prefetch.records.SerializablePrefetchRecord
import app.prefetch.records.toPrefetchRecord as toRecord

/** The stored-record conversion, under the package the detail screen imports it from. */
fun SerializablePrefetchRecord.toPrefetchRecord(): PrefetchRecord = toRecord()
