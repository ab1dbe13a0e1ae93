package ru.valvonex.models.report;

import ru.valvonex.processor.Value;

/**
 * A report that carries a file: its name and its bytes.
 */
public final class BinaryReport extends BaseReport {

    @Value
    public byte[] data;
    @Value
    public String fileName;
}
