/*
 * Bundles a content item with a rotator id, two positions, and an object id together with its
 * property name, so they can be passed on as one value.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class GrootContentContext extends BaseValue {

    @Value
    public BaseContent content;
    @Value
    public int rotatorId;
    @Value
    public int position;
    @Value
    public int sectionPosition;
    @Value
    public String objectIdPropName;
    @Value
    public int objectId;

    public GrootContentContext() {
    }

    /**
     * Stores every argument as given, without checking any of them.
     */
    public GrootContentContext(BaseContent content,
                               int rotatorId,
                               int position,
                               int sectionPosition,
                               String objectIdPropName,
                               int objectId) {
        this.content = content;
        this.rotatorId = rotatorId;
        this.position = position;
        this.sectionPosition = sectionPosition;
        this.objectIdPropName = objectIdPropName;
        this.objectId = objectId;
    }
}
