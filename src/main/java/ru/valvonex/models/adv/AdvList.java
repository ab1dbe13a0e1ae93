/*
 * Groups the ads of one block type. The JSONArray constructor parses each element into an Adv and
 * overwrites its type with the string getAdvType gives for the block, so any type sent in JSON is
 * replaced. A null array yields the shared empty array. create builds such a list and inserts one
 * extra ad into it.
 */
package ru.valvonex.models.adv;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.processor.Value;

public final class AdvList {
    @Value
    public Adv[] advs;
    @Value(fieldIsEnum = true)
    public AdvBlockType blockType;

    /**
     * Shared by every list built from a null JSON array; it has zero length, so nothing can be
     * stored in it.
     */
    private static final Adv[] EMPTY_ADVS = new Adv[0];

    public AdvList() {}

    public AdvList(final AdvBlockType blockType, final Adv[] advs) {
        this.blockType = blockType;
        this.advs = advs;
    }

    /**
     * An element that is not a JSON object makes getJSONObject throw JSONException, and a null
     * blockType fails in getAdvType before any ad is parsed.
     */
    public AdvList(final AdvBlockType blockType, final JSONArray advsJson) throws JSONException, IOException {

        this.blockType = blockType;
        if (advsJson != null) {
            final int numAds = advsJson.length();
            this.advs = new Adv[numAds];
            final String advType = Adv.getAdvType(blockType);
            for (int i = 0; i < numAds; i++) {
                advs[i] = JacksonJsoner.read(advsJson.getJSONObject(i).toString(), Adv.class);
                advs[i].type = advType;
            }
        } else {
            this.advs = EMPTY_ADVS;
        }
    }

    /**
     * Inserts advToInsert at position, clamped to the end. Example: with 2 parsed ads and position 5,
     * advToInsert lands at index 2. A negative position makes System.arraycopy throw
     * IndexOutOfBoundsException.
     */
    public static AdvList create(final AdvBlockType blockType, final JSONArray advsJson, final Adv advToInsert, final int position) throws JSONException, IOException {
        final AdvList ret = new AdvList(blockType, advsJson);

        final Adv[] advsWithInserted = new Adv[ret.advs.length + 1];
        final int actualPosition = Math.min(position, advsWithInserted.length - 1);
        System.arraycopy(ret.advs, 0, advsWithInserted, 0, actualPosition);
        advsWithInserted[actualPosition] = advToInsert;
        System.arraycopy(ret.advs, actualPosition, advsWithInserted, actualPosition + 1, ret.advs.length - actualPosition);
        ret.advs = advsWithInserted;
        return ret;
    }

}
