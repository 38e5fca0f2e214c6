/*
 * Item change through BaseUpdateEvent; without isRemoved, the constructor passes false.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.Item;

public class UpdateListItemEvent extends BaseUpdateEvent<Item> {

    public UpdateListItemEvent(Item object) {
        super(object);
    }

    public UpdateListItemEvent(Item object, boolean isRemoved) {
        super(object, isRemoved);
    }
}
