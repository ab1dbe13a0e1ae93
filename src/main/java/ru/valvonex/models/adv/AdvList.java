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

    private static final Adv[] EMPTY_ADVS = new Adv[0];

    public AdvList() {}

    public AdvList(final AdvBlockType blockType, final Adv[] advs) {
        this.blockType = blockType;
        this.advs = advs;
    }

    public AdvList(final AdvBlockType blockType, final JSONArray jObjs) throws JSONException, IOException {

        this.blockType = blockType;
        if (jObjs != null) {
            final int numAds = jObjs.length();
            this.advs = new Adv[numAds];
            // Called before the loop, so a null blockType throws even for an empty array.
            final String advType = Adv.getAdvType(blockType);
            for (int i = 0; i < numAds; i++) {
                advs[i] = JacksonJsoner.read(jObjs.getJSONObject(i).toString(), Adv.class);
                // Replaces any type read from JSON with the block's type.
                advs[i].type = advType;
            }
        } else {
            // A shared empty array rather than null, so callers such as create can read length.
            this.advs = EMPTY_ADVS;
        }
    }

    /**
     * Inserts myAdv at position, clamped to the end. Example: with 2 parsed ads and position 5,
     * myAdv lands at index 2. A negative position makes System.arraycopy throw
     * IndexOutOfBoundsException.
     */
    public static AdvList create(final AdvBlockType blockType, final JSONArray jObjs, final Adv myAdv, final int position) throws JSONException, IOException {
        final AdvList ret = new AdvList(blockType, jObjs);

        final Adv[] deeper = new Adv[ret.advs.length + 1];
        final int actualPosition = Math.min(position, deeper.length - 1);
        System.arraycopy(ret.advs, 0, deeper, 0, actualPosition);
        deeper[actualPosition] = myAdv;
        System.arraycopy(ret.advs, actualPosition, deeper, actualPosition + 1, ret.advs.length - actualPosition);
        ret.advs = deeper;
        return ret;
    }

}
