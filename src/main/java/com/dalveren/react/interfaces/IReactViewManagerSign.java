package com.dalveren.react.interfaces;

/** Marks the class whose static loadRNViewManager() lists the app's native view managers. */
public interface IReactViewManagerSign {
}
