/*
 * Defines four paid types, each carrying the token it is matched by, plus static helpers that
 * parse tokens and test paid-type arrays. fromTokens calls fromToken once per element. The has*
 * checks go through hasPaidType for a single type, or hasPaidTypes for any of several. An empty
 * array counts as free, and AVOD is the default.
 */
package ru.valvonex.models.content;

import java.util.Collection;
import java.util.HashSet;

import ru.valvonex.mapping.value.TokenizedEnum;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public enum ContentPaidType implements TokenizedEnum<ContentPaidType> {
    AVOD("AVOD"),
    EST("EST"),
    TVOD("TVOD"),
    SVOD("SVOD");

    private final static String TOKEN_AVOD = "AVOD";
    private final static String TOKEN_EST = "EST";
    private final static String TOKEN_TVOD = "TVOD";
    private final static String TOKEN_SVOD = "SVOD";

    /**
     * The key that fromToken matches against; toString and getToken both return it.
     */
    public final String Token;

    ContentPaidType(String token) {
        Token = token;
    }

    @Override
    public String toString() {
        return Token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public ContentPaidType getDefault() {
        return AVOD;
    }

    /**
     * Matches each constant's token exactly, so case matters; a null or unknown token gives null,
     * not the default.
     */
    public static ContentPaidType fromToken(String token) {
        if (token != null) {
            for (ContentPaidType v : values())
                if (v.Token.equals(token))
                    return v;
        }
        return null;
    }

    public static ContentPaidType[] fromTokens(String[] tokens) {
        // The HashSet drops duplicates, so {"EST","EST","SVOD"} yields two entries, and the result
        // order does not follow the input order.
        Collection<ContentPaidType> result = new HashSet<>();
        if (tokens != null && tokens.length > 0) {
            for (String token : tokens) {
                ContentPaidType paidType = fromToken(token);
                // Null and unknown tokens are skipped; a null or empty input gives an empty array,
                // not null.
                if (paidType != null) {
                    result.add(paidType);
                }
            }
        }
        return result.toArray(new ContentPaidType[result.size()]);
    }

    private static boolean hasPaidType(ContentPaidType[] paidTypes, ContentPaidType paidTypeToTest) {
        Assert.assertNotNull(paidTypeToTest);
        return ArrayUtils.indexOf(paidTypes, paidTypeToTest) >= 0;
    }

    /**
     * Returns true at the first match. The list to test must be non-empty, and an empty paidTypes
     * always gives false.
     */
    private static boolean hasPaidTypes(ContentPaidType[] paidTypes, ContentPaidType... paidTypesToTest) {
        boolean result = false;
        Assert.assertFalse(ArrayUtils.isEmpty(paidTypesToTest));
        if (!ArrayUtils.isEmpty(paidTypes)) {
            for (ContentPaidType paidTypeToTest : paidTypesToTest) {
                if (ArrayUtils.indexOf(paidTypes, paidTypeToTest) >= 0) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static boolean hasAvod(ContentPaidType[] paidTypes) {
        return hasPaidType(paidTypes, AVOD);
    }

    public static boolean hasEst(ContentPaidType[] paidType) {
        return hasPaidType(paidType, EST);
    }

    public static boolean hasTvod(ContentPaidType[] paidTypes) {
        return hasPaidType(paidTypes, TVOD);
    }

    public static boolean hasSvod(ContentPaidType[] paidTypes) {
        return hasPaidType(paidTypes, SVOD);
    }

    /**
     * An empty array counts as free, as does any array containing AVOD.
     */
    public static boolean hasFree(ContentPaidType[] paidTypes) {
        return ArrayUtils.isEmpty(paidTypes) || hasAvod(paidTypes);
    }

    public static boolean hasPaid(ContentPaidType[] paidTypes) {
        return hasPaidTypes(paidTypes, EST, TVOD, SVOD);
    }

    /**
     * Only EST or TVOD qualify here, whereas hasPaid also accepts SVOD.
     */
    public static boolean hasBlockbuster(ContentPaidType[] paidTypes) {
        return hasPaidTypes(paidTypes, EST, TVOD);
    }
}
