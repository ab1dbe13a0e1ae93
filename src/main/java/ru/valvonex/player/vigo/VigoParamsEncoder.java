package ru.valvonex.player.vigo;

/**
 * Turns the parameter blocks of a Vigo request into its query string.
 */
public interface VigoParamsEncoder {

    /**
     * A null block is left out, e.g. "network=...&content=...".
     */
    String encode(String networkParams, String contentParams, String eventParams, String statsParams) throws Exception;
}
