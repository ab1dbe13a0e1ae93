/*
 * Parses a bank catalog JSON object into two lookup tables: bank entries under "banks" and
 * payment-system types under "types". Both tables are keyed by the field names of their object.
 * read walks each object's fields and converts every value through Jsoner into BankInfo or
 * PaymentSystemType. The getters then look entries up by key and report the table sizes.
 */
package ru.valvonex.models;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.mapping.Jsoner;

public class BankCatalog extends BaseValue implements CustomJsonable {
    private static final String BANKS = "banks";
    private static final String TYPES = "types";

    private final Map<String, BankInfo> banks = new HashMap<>();
    private final Map<String, PaymentSystemType> types = new HashMap<>();

    @Override
    public void read(JsonableReader reader) throws IOException {
        String key;

        // A missing section leaves its map unchanged. read never clears the maps, so a second read
        // merges into them, and a repeated key takes the later value.
        if (reader.contains(BANKS)) {
            Iterator<Map.Entry<String, JsonNode>> it = reader.getData().get(BANKS).fields();
            Map.Entry<String, JsonNode> entry;
            while (it.hasNext()) {
                entry = it.next();
                key = entry.getKey();
                // Each field value is turned back into a JSON string and parsed again by
                // Jsoner.read into the target class.
                final BankInfo info = Jsoner.read(entry.getValue().toString(), BankInfo.class);
                banks.put(key, info);
            }
        }
        if (reader.contains(TYPES)){
            Iterator<Map.Entry<String, JsonNode>> it = reader.getData().get(TYPES).fields();
            Map.Entry<String, JsonNode> entry;
            while (it.hasNext()) {
                entry = it.next();
                key = entry.getKey();
                final PaymentSystemType info = Jsoner.read(entry.getValue().toString(), PaymentSystemType.class);
                types.put(key, info);
            }
        }
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {}

    public BankInfo getBankInfo(String bank) {
        // Returns null for a bank key that was not in the catalog; getPaymentSystemType behaves
        // the same way for types.
        return banks.get(bank);
    }

    public PaymentSystemType getPaymentSystemType(String type) {
        return types.get(type);
    }

    public int getBankCount() {
        return banks.size();
    }

    public int getPsTypesCount() {
        return types.size();
    }
}
