/*
 * Enumerates the conditions a condition task can wait on, with NETWORK as the only one. Each
 * constant carries one ConditionValue instance, created with the enum and shared process-wide.
 */
package com.dalveren.foody.driver.conditiontask.internal.conditions;

import org.jetbrains.annotations.NotNull;

import conditionvalue.ConditionValue;
import conditionvalue.NetworkConditionValue;

public enum Condition {

    NETWORK(new NetworkConditionValue());


    @NotNull
    private final ConditionValue value;

    Condition(ConditionValue value) {
        this.value = value;
    }


    @NotNull
    public final ConditionValue getValue$conditiontask_release() {
        return value;
    }
}
