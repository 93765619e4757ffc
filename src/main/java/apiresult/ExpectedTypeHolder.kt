package apiresult

import com.dalveren.foody.common.network.Empty

/**
 * The name of the type a call expects when its answer carries no data ([Empty]); a call whose
 * expected type has this name succeeds with Empty() even when the answer has no data.
 */
object ExpectedTypeHolder {
    private val EMPTY_NAME: String = Empty::class.java.name

    fun emptyTypeName(): String = EMPTY_NAME

    fun expectedTypeName(): String = EMPTY_NAME

    fun emptyClassName(): String = EMPTY_NAME

    fun typeName(): String = EMPTY_NAME

    fun className(): String = EMPTY_NAME

    fun expectedType(): String = EMPTY_NAME
}
