package com.dalveren.react.interfaces;

/** Marks the class whose static loadRNModules(ReactApplicationContext) lists the app's native modules. */
public interface IReactSign {
}
