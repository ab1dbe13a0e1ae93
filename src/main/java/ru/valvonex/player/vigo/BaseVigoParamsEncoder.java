/*
 * Joins the four parameter blocks into one query string in a fixed order: network, content, event,
 * stats. Each non-null block becomes name=value, with the value passed through the subclass's
 * encodeParams. Subclasses supply the four names and the encoding.
 */
package ru.valvonex.player.vigo;

/**
 * Writes each block as name=encoded value; subclasses choose the encoding and the names.
 */
public abstract class BaseVigoParamsEncoder implements VigoParamsEncoder {

    protected abstract String encodeParams(String params) throws Exception;

    protected abstract String getNetworkParamsName();

    protected abstract String getContentParamsName();

    protected abstract String getEventParamsName();

    protected abstract String getStatsParamsName();

    @Override
    public String encode(String networkParams, String contentParams, String eventParams, String statsParams) throws Exception {
        final StringBuilder sb = new StringBuilder();
        append(sb, getNetworkParamsName(), networkParams);
        append(sb, getContentParamsName(), contentParams);
        append(sb, getEventParamsName(), eventParams);
        append(sb, getStatsParamsName(), statsParams);
        return sb.toString();
    }

    /**
     * The '&' goes only before a block that follows one already written. With network null and
     * content set, the result starts with the content name, not with '&'.
     */
    private void append(StringBuilder sb, String name, String params) throws Exception {
        if (params != null) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(name).append('=').append(encodeParams(params));
        }
    }
}
