/*
 * Converts Branding, which holds an array of BrandingImage and an array of strings, to and from
 * JSON and a Parcel. Both arrays are read from JSON by JacksonJsoner.readArray into a collection
 * and then copied into a typed array. On the Parcel side, files uses Serializer's generic array
 * helpers and px_audit uses its string-array helpers.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.Branding;
import ru.valvonex.models.content.BrandingImage;

public final class BrandingObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    @Override
    public <T> T create(Class<T> cls) {
        return (T) new Branding();
    }

    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new Branding[count];
    }

    @Override
    public void fill(Map mMap) {
        // readArray returns a collection of BrandingImage. Passing a zero-length BrandingImage
        // array to toArray lets it allocate a result of the right size and element type.
        // BrandingImage.class tells the Parcel helpers which element type to handle.
        mMap.put("files",new JacksonJsoner.FieldInfo<Branding,BrandingImage[]>() {
            @Override
            public void read(Branding obj,JsonParser parser,JsonNode node) throws IOException {
                obj.files = JacksonJsoner.readArray(parser,node,BrandingImage.class).toArray(new BrandingImage[0]);
            }
            @Override
            public void read(Branding obj,Parcel parcel) {
                obj.files = Serializer.readArray(parcel,BrandingImage.class);
            }
            @Override
            public void write(Branding obj,Parcel parcel) {
                Serializer.writeArray(parcel, obj.files, BrandingImage.class);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.content.Branding.files";
            }
        });
        // px_audit uses String-specific Parcel helpers rather than the generic array pair used by
        // files. readStringArray and writeStringArray must therefore stay matched.
        mMap.put("px_audit",new JacksonJsoner.FieldInfo<Branding,String[]>() {
            @Override
            public void read(Branding obj,JsonParser parser,JsonNode node) throws IOException {
                obj.px_audit = JacksonJsoner.readArray(parser,node,String.class).toArray(new String[0]);
            }
            @Override
            public void read(Branding obj,Parcel parcel) {
                obj.px_audit = Serializer.readStringArray(parcel);
            }
            @Override
            public void write(Branding obj,Parcel parcel) {
                Serializer.writeStringArray(parcel, obj.px_audit);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.content.Branding.px_audit";
            }
        });

    }

    /**
     * Returns a fixed constant for this map. Nothing here derives it from the registered fields.
     */
    @Override
    public int getCurrentVersion() {
        return 1824599373;
    }

}
