/*
 * Builds typed error DataResponse values: one with code 2 and an empty message, one with the
 * defaults of DataResponse.error.
 */
package shps.bridge

import response.DataModel
import response.DataResponse

class ErrorResponses {
    companion object {

        fun <T : DataModel> genericError(): DataResponse<T> = DataResponse.error(2, "")

        fun <T : DataModel> emptyError(): DataResponse<T> = DataResponse.error()
    }
}
