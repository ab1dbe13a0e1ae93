/*
 * Keeps a global registry of content formats: each instance builds its name from a ContentType
 * prefix plus a quality suffix and, while being constructed, adds itself to the shared set, the
 * name map and its type's collection. Initializing this class, or ContentType, forces every listed
 * concrete format class to initialize, so their static constants exist before fromName or Values
 * is used. Name lookups give null for names nobody registered.
 */
package ru.valvonex.models.format;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.valvonex.utils.Assert;

public abstract class ContentFormat implements ContentFormatBased, Serializable {

    /**
     * Declared before the static block because static fields initialize in textual order and the
     * format constructors fill these during that block.
     */
    private static final Set<ContentFormat> mFormats = new HashSet<>();
    private static final Map<String, ContentFormat> mFormatsByName = new HashMap<>();

    /**
     * Возвращает неизменяемую коллекцию всех заданных на уровне приложения форматов контента.
     */
    public static final Collection<ContentFormat> Values = Collections.unmodifiableSet(mFormats);

    public final String Name;

    static {
        initContentFormats();
    }

    protected ContentFormat(ContentType contentType, String qualityName) {
        Assert.assertNotNull(contentType);

        // Example: prefix "HLS-NODRM-" with quality "HD720" gives "HLS-NODRM-HD720"; a null
        // quality leaves just the prefix.
        Name = contentType.Prefix + (qualityName == null ? "" : qualityName);
        mFormats.add(this);
        // A later format with the same Name replaces the earlier one in this map.
        mFormatsByName.put(Name, this);
        contentType.ContentFormats.add(this);
    }

    @Override
    public String toString() {
        return Name;
    }

    @Override
    public String getContentFormatName() {
        return Name;
    }

    @Override
    public ContentFormat getContentFormat() {
        return this;
    }

    public static ContentFormat fromName(String name) {
        return mFormatsByName.get(name);
    }


    public static Collection<ContentFormat> getFormats() {
        return Values;
    }

    /**
     * Loads all format classes so that their instances register themselves.
     */
    private static void initContentFormats() {
        try {
            // A class literal alone runs no static initializer; Class.forName does, which creates
            // each class's constants and so registers them. Repeat calls do nothing, since a class
            // initializes only once.
            Class.forName(DashAdaptive.class.getName()).getName();
            Class.forName(DashWidevineAdaptive.class.getName()).getName();
            Class.forName(Mp4.class.getName()).getName();
            Class.forName(Hls.class.getName()).getName();
            Class.forName(HlsAes.class.getName()).getName();
            Class.forName(HlsVcas.class.getName()).getName();
            Class.forName(Widevine.class.getName()).getName();
            Class.forName(WidevineAdaptive.class.getName()).getName();
            Class.forName(DashHevc.class.getName()).getName();
            Class.forName(DashWidevine.class.getName()).getName();
            Class.forName(DashPlayready.class.getName()).getName();
            Class.forName(Subtitles.class.getName()).getName();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public enum ContentType {
        ADAPTIVE("VODDASH-ABR"),
        ADAPTIVE_WIDEVINE("VODDASH-MDRM-ABR"),
        MP4("MP4-"),
        HLS_NODRM("HLS-NODRM-"),
        HLS_AES("HLS-AES-"),
        HLS_VCAS("HLS-VCAS-"),
        WIDEVINE("WIDEVINE-"),
        DASH_HEVC("DASH-HEVC-"),
        DASH_WIDEVINE("DASH-MDRM-"),
        DASH_PLAYREADY("DASH-PR-"),
        SRT("SRT"),
        WEBVTT("WEBVTT"),
        UNKNOWN;

        /**
         * Filled by the ContentFormat constructor with every format built for this type.
         */
        public final Collection<ContentFormat> ContentFormats = new HashSet<>();
        protected final String Prefix;

        static {
            // Touching ContentType first also triggers format loading, so the registry is filled
            // whichever of the two types is used first.
            ContentFormat.initContentFormats();
        }

        ContentType(String prefix) {
            Prefix = prefix;
        }

        /**
         * Used only by UNKNOWN, whose Prefix is null.
         */
        ContentType() {
            this(null);
        }
    }
}
