/*
 * Makes bffdto.YouMeConfig reachable from the config package.
 */
package config

typealias YouMeConfig = bffdto.YouMeConfig
