package model

import com.dalveren.foody.driver.im.business.network.bff.models.BaseDataResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The type BaseDataResponse<[dataClass]>, for Gson to read a chat BFF answer.
 */
class GsonTypeToken(private val dataClass: Class<*>) : ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> = arrayOf(dataClass)

    override fun getRawType(): Type = BaseDataResponse::class.java

    override fun getOwnerType(): Type? = null
}
