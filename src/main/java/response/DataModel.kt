package response

/** Marks the data types a bridge answer (DataResponse) may carry. */
interface DataModel
