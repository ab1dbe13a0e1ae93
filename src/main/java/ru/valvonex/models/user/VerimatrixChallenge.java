package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class VerimatrixChallenge extends BaseValue {

    private static final String COUNT = "count";
    private static final String SEED = "seed";
    private static final String SIGN = "sign";
    private static final String SIZE = "size";
    private static final String VALID_THRU = "valid_thru";
    private static final String VERIMATRIX_ID = "verimatrix_id";
    private static final String XORED = "xored";

    @Value(jsonKey = COUNT)
    public int count;
    @Value(jsonKey = SEED)
    public String seed;
    @Value(jsonKey = SIGN)
    public String sign;
    @Value(jsonKey = SIZE)
    public int size;
    @Value(jsonKey = VALID_THRU)
    public long valid_thru;
    @Value(jsonKey = VERIMATRIX_ID)
    public String verimatrix_id;
    @Value(jsonKey = XORED)
    public boolean xored;
}
