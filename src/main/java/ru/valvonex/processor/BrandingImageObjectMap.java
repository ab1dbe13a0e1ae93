/*
 * Converts BrandingImage, the element type of Branding.files, to and from JSON and a Parcel. The
 * two string fields, content_format and url, are interned after every read. The int field type
 * uses tryParseInteger for JSON and readInt and writeInt for the Parcel. create and createArray
 * supply instances and arrays, and fill keys each handler by its JSON property name.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.content.BrandingImage;

public final class BrandingImageObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * Ignores cls and always returns a new BrandingImage. The cast to T is unchecked.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new BrandingImage();
    }

    /**
     * Returns a BrandingImage[] of count null slots. A negative count throws
     * NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new BrandingImage[count];
    }

    @Override
    public void fill(Map mMap) {
        // content_format is read as text and interned only when non-null, since intern cannot run
        // on a null reference.
        mMap.put("content_format",new JacksonJsoner.FieldInfo<BrandingImage,String>() {
            @Override
            public void read(BrandingImage obj,JsonParser parser,JsonNode node) throws IOException {
                obj.content_format = parser.getValueAsString();
                if (obj.content_format != null) obj.content_format = obj.content_format.intern();
            }
            @Override
            public void read(BrandingImage obj,Parcel parcel) {
                obj.content_format = parcel.readString();
                if (obj.content_format != null) obj.content_format = obj.content_format.intern();
            }
            @Override
            public void write(BrandingImage obj,Parcel parcel) {
                parcel.writeString(obj.content_format);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.content.BrandingImage.content_format";
            }
        });
        // type is an int read from JSON through tryParseInteger. In the Parcel it occupies one
        // writeInt slot read back by readInt.
        mMap.put("type",new JacksonJsoner.FieldInfoInt<BrandingImage>() {
            @Override
            public void read(BrandingImage obj,JsonParser parser,JsonNode node) throws IOException {
                obj.type = JacksonJsoner.tryParseInteger(parser);
            }
            @Override
            public void read(BrandingImage obj,Parcel parcel) {
                obj.type = parcel.readInt();
            }
            @Override
            public void write(BrandingImage obj,Parcel parcel) {
                parcel.writeInt(obj.type);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.content.BrandingImage.type";
            }
        });
        // url is a string handled like content_format. Interning lets repeated identical URLs
        // share one instance.
        mMap.put("url",new JacksonJsoner.FieldInfo<BrandingImage,String>() {
            @Override
            public void read(BrandingImage obj,JsonParser parser,JsonNode node) throws IOException {
                obj.url = parser.getValueAsString();
                if (obj.url != null) obj.url = obj.url.intern();
            }
            @Override
            public void read(BrandingImage obj,Parcel parcel) {
                obj.url = parcel.readString();
                if (obj.url != null) obj.url = obj.url.intern();
            }
            @Override
            public void write(BrandingImage obj,Parcel parcel) {
                parcel.writeString(obj.url);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.content.BrandingImage.url";
            }
        });

    }

    /**
     * Returns a fixed constant for this map. Nothing in the class computes it.
     */
    @Override
    public int getCurrentVersion() {
        return 1876667855;
    }

}
