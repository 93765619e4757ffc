package dynamicfeatures

import request.BaseRequest
import com.google.gson.annotations.SerializedName

/*
 * Request object used for initializing dynamic feature modules.
 * It extends the `BaseRequest` base class.
 * The `moduleNames` parameter is a list of module names that will be initialized.
 * The `@SerializedName` annotation gives the serialized name of the `moduleNames` parameter.
 */
data class DynamicFeaturesInitDFModulesRequest(
    @SerializedName("moduleNames")
    val moduleNames: List<String>
) : BaseRequest()
