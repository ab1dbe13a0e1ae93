/*
 * Checks the model mapping after Launcher.start() has set up the data layer. A VideoFull is read
 * from JSON, checked field by field, written to this package's Parcel and read back into an equal
 * object. An episode is read from a {"result":...} answer with a nested compilation object; its
 * Video is written to JSON and read back, and Copier.copy is expected to produce a copy that
 * differs from the original only in copyIndex.
 */
package ru.valvonex.mapping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Launcher;
import ru.valvonex.mapping.value.ResponseData;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.content.WatermarkPosition;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.format.Mp4;
import ru.valvonex.models.response.ErrorObject;

/** The SDK's data layer as IviSdk.init (run by the program's start) sets it up. */
@RunWith(RobolectricTestRunner.class)
public class MappingTest {

    /** The playback answer (IviJsonRpc.contentGet) read from JSON, written to a Parcel and read back. */
    @Test
    public void videoFullFromJsonToParcelAndBack() throws Exception {
        Launcher.start();
        // The input includes a null overlay, an int array, a file with a DRM asset id, a "tl"
        // watermark position and an unknown format name.
        VideoFull read = JacksonJsoner.read("{\"watchid\":\"w-1\",\"title\":\"Film\",\"duration\":5400,"
                + "\"copyright_overlay\":null,\"midroll\":[600,1800],"
                + "\"files\":[{\"id\":1,\"url\":\"http://127.0.0.1/a.wvm\",\"content_format\":\"MP4-hi\",\"mdrm_asset_id\":\"m\"}],"
                + "\"watermark\":[{\"duration\":5,\"position\":\"tl\",\"files\":[{\"url\":\"http://127.0.0.1/w.png\"}]}],"
                + "\"content_formats_require_subscription\":[\"MP4-HD1080\",\"unknown\"]}", VideoFull.class);

        assertEquals("w-1", read.watchid);
        assertNull(read.copyright_overlay);
        assertArrayEquals(new int[]{600, 1800}, read.midroll);
        MediaFile file = read.files[0];
        // MediaFile prints as format@URL, and this .wvm file's http URL is expected under the
        // widevine scheme.
        assertEquals("MP4-hi@widevine://127.0.0.1/a.wvm", file.toString());
        assertEquals("m", file.mdrm_asset_id);
        assertEquals(WatermarkPosition.TL, read.watermark[0].position);
        assertEquals("http://127.0.0.1/w.png", read.watermark[0].files[0].url);
        // The unknown format name is dropped, and only the known HD_1080 is kept.
        assertArrayEquals(new Object[]{Mp4.HD_1080}, read.content_formats_require_subscription);

        // Parcel is this package's own class; the bytes are copied into a new Parcel, so reading
        // starts from the beginning.
        Parcel parcel = new Parcel();
        Serializer.write(parcel, read, VideoFull.class);
        VideoFull back = Serializer.read(new Parcel(parcel.toByteArray()), VideoFull.class);

        // The toString comparison covers every field in one check.
        assertEquals(read.toString(), back.toString());
        assertEquals(file, back.files[0]);
        assertEquals("m", back.files[0].mdrm_asset_id);
        assertEquals(WatermarkPosition.TL, back.watermark[0].position);
        assertArrayEquals(new Object[]{Mp4.HD_1080}, back.content_formats_require_subscription);
    }

    /**
     * An episode as the API client reads it ({"result":..}), whose "compilation" is the nested
     * compilation object, and the copy the cache keeps of it.
     */
    @Test
    public void episodeWithCompilationObjectAndItsCopy() throws Exception {
        Launcher.start();
        ShortContentInfo episode = JacksonJsoner.readResultObjectOrError(new ResponseData("{\"result\":{\"id\":100,\"kind\":1,"
                + "\"title\":\"Episode 3\",\"compilation\":{\"id\":7,\"title\":\"Series\"},\"compilation_id\":7,\"season\":1,"
                + "\"episode\":3,\"content_paid_types\":[\"SVOD\"],\"poster_originals\":[{\"path\":\"http://127.0.0.1/p.jpg\"}]}}", "u"),
                ShortContentInfo.class, ErrorObject.class).first;
        // The nested compilation's id and compilation_id are both 7, so either source gives 7
        // here.
        assertEquals(7, episode.videoCompilationId);
        assertEquals(7, episode.video.compilation);
        assertFalse(episode.video.isVideo);
        assertArrayEquals(new ContentPaidType[]{ContentPaidType.SVOD}, episode.video.content_paid_types);
        assertEquals("http://127.0.0.1/p.jpg", episode.video.getPosterPath());
        // The poster path must survive a write to JSON and a read back as a Video.
        assertEquals("http://127.0.0.1/p.jpg", JacksonJsoner.read(Jsoner.write(episode.video, false).toString(), Video.class).getPosterPath());

        ShortContentInfo copy = Copier.copy(episode);
        // The copy's copyIndex rises from 0 to 1, and that is its only difference from the
        // original.
        assertEquals(1, copy.copyIndex);
        assertEquals(7, copy.video.compilation);
        assertEquals(episode.toString().replaceFirst("\"copyIndex\":0", "\"copyIndex\":1"), copy.toString());
    }
}
