package resolver

/** Resolves a React Native promise with a JSON answer. */
typealias PromiseResolver2<T> = com.dalveren.react.sdk.bridge.modules.base.PromiseResolver<T>
