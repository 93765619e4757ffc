/*
 * Makes feature.FeatureOptions reachable from the whatsapp package as the very same type.
 */
package whatsapp

typealias FeatureOptions = feature.FeatureOptions
