package resolver

/** Resolves a React Native promise with a JSON answer, under the name the live chat module imports. */
typealias PromiseResolver2<T> = com.dalveren.react.sdk.bridge.modules.base.PromiseResolver<T>
