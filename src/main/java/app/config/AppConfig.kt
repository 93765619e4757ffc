/*
 * Holds process-wide mutable settings; lookupTable starts empty until assigned.
 */
package app.config

object AppConfig {
    // 应用配置
    var maxItems = 100
    var batchSize = 50
    
    var minCount = 20
    var smallLimit= 10
    var maxCount = 100
    
    var lookupTable: Map<Int, Int> = mapOf()
}
