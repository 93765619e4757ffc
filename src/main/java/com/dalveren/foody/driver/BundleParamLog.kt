/*
 * Formats a bundle key and its parameter into a log line when invoked.
 */
package com.dalveren.foody.driver

class BundleParamLog(private val key: String, private val param: String) : Function0<String>{
    override fun invoke(): String {
        return "bundle key:$key param:$param"
    }

}
