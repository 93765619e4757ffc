/*
 * Holds providers gathered by a builder and looks one up by name.
 */
package app.provider

import provider.ProviderItem

class ProviderRegistry private constructor(private val providers: List<ProviderItem>) {
    fun findProvider(name: String?): ProviderItem? {
        // The first match wins, so with duplicate names the provider added earliest is returned.
        return providers.firstOrNull { it.name == name }
    }

    class Builder {
        private val providers: MutableList<ProviderItem> = mutableListOf()

        fun addProvider(provider: ProviderItem) = apply {
            this.providers.add(provider)
        }

        fun build() = ProviderRegistry(providers)
    }
}
