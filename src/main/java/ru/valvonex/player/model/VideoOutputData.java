/*
 * Extends the shared base data with version info, a VideoFull and a property array, and answers
 * one question from those properties: whether a warning text should be shown.
 */
package ru.valvonex.player.model;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.Property;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.utils.ArrayUtils;

public class VideoOutputData extends BaseVideoData {
    
    /**
     * The two ids are matched as a pair against each property's property_id and value_id; neither
     * is interpreted further here.
     */
    private static final int NEED_TO_SHOW_WARNING_TEXT_PROPERTY_ID = 27;
    private static final int NEED_TO_SHOW_WARNING_TEXT_VALUE_ID = 928;
    
    public final VersionInfo VersionInfo;
    public final VideoFull VideoFull;
    public final Property[] Properties;
    
    public VideoOutputData(RpcContext rpcContext, VersionInfo versionInfo, ShortContentInfo contentInfo, OfflineFile offlineFile, int trailerId,
                           VideoFull videoFull, Video[] watchElseVideos, Class<? extends MediaFormat>[] excludedMediaTypes, Property[] properties) {
        super(rpcContext, contentInfo, offlineFile, trailerId, watchElseVideos, excludedMediaTypes);
        
        VersionInfo = versionInfo;
        VideoFull = videoFull;
        Properties = properties;
    }
    
    /**
     * Null or empty Properties gives false. The loop does not stop at the first match, but the
     * result is the same: true if any property carries both ids.
     */
    public boolean needToShowWarningText() {
    	boolean result = false;
        if (!ArrayUtils.isEmpty(Properties)) {
        	for (Property property : Properties) {
        		if (property.property_id == NEED_TO_SHOW_WARNING_TEXT_PROPERTY_ID 
        				&& property.value_id == NEED_TO_SHOW_WARNING_TEXT_VALUE_ID) {
        			result = true;
        		}
        	}
        }
        return result;
    }
    
}
