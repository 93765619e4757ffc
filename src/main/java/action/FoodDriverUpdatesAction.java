/*
 * Processor whose type code is the driver-updates value from the shared action category enum.
 */
package action;

import com.dalveren.protocol.shop.ActionCategory;

public final class FoodDriverUpdatesAction extends BaseArProcessor {

    @Override
    public int getType() {
        return ActionCategory.ACTION_SHOPEE_FOOD_DRIVER_UPDATES.getValue();
    }
}
