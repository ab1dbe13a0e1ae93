/*
 * Builds hexadecimal cell identifier strings for the cells the device is registered on, and opens
 * the dialer for a number. getCellIds prefers TelephonyManager.getAllCellInfo, sending each
 * registered GSM, WCDMA or LTE cell to its formatter, and otherwise falls back to the network
 * operator code plus the legacy GsmCellLocation. Each formatter lays out a fixed two-character
 * prefix, the MCC, a three-character MNC, the area code and the cell id, then appends signal
 * fields read from private platform fields through getInt.
 */
package ru.valvonex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class TelephonyUtils {

    private static final String PREF_TEL_URI = "tel:";

    /**
     * Reads a declared int field by reflection on the object's own class, restoring its former
     * accessibility in finally; a platform build without that field throws NoSuchFieldException,
     * which the formatters catch, returning the id without its signal suffix.
     */
    private static int getInt(final Object object, final String fieldName) throws NoSuchFieldException, IllegalAccessException {
        int value;
        final Field field = object.getClass().getDeclaredField(fieldName);
        final boolean accessible = field.isAccessible();
        field.setAccessible(true);
        try {
            value = field.getInt(object);
        } finally {
            field.setAccessible(accessible);
        }
        return value;
    }

    private static String formatGsmCellId(final CellInfoGsm cellInfo) {
        final CellIdentityGsm id = cellInfo.getCellIdentity();
        final CellSignalStrengthGsm ss = cellInfo.getCellSignalStrength();
        final int mcc = id.getMcc();
        final int mnc = id.getMnc();
        final int lac = id.getLac();
        String cellId = null;
        // Integer.MAX_VALUE is what these getters return for an unknown value, so a cell lacking
        // MCC, MNC or LAC yields null and is dropped by getCellIds.
        if (mcc < Integer.MAX_VALUE && mnc < Integer.MAX_VALUE && lac < Integer.MAX_VALUE) {
            // Two-digit MNCs are padded with F to three characters, e.g. mnc 1 becomes "01F", so
            // mcc 250, lac 0x1A2B and cid 0x1234 give "0025001F1A2B1234".
            final String mnc_fill = mnc < 100 ? String.format("%02dF", mnc) : String.format("%03d", mnc);
            final int cid = id.getCid();
            cellId = String.format("00%03d%s%04X%04X", mcc, mnc_fill, 0xFFFF & lac, 0xFFFF & cid);
            try {
                int ss_lev = getInt(ss, "mSignalStrength");
                int ss_ber = getInt(ss, "mBitErrorRate");
                // The suffix is "00" plus the low bytes of level and bit error rate as two hex
                // digits each, so 20 and 99 add "001463".
                cellId += String.format("00%02X%02X", 0xFF & ss_lev, 0xFF & ss_ber);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return cellId;
    }

    private static String formatWcdmaCellId(final CellInfoWcdma cellInfo) {
        final CellIdentityWcdma id = cellInfo.getCellIdentity();
        final CellSignalStrengthWcdma ss = cellInfo.getCellSignalStrength();
        final int mcc = id.getMcc();
        final int mnc = id.getMnc();
        final int lac = id.getLac();

        String cellId = null;
        if (mcc < Integer.MAX_VALUE && mnc < Integer.MAX_VALUE && lac < Integer.MAX_VALUE) {
            final String mnc_fill = mnc < 100 ? String.format("%02dF", mnc) : String.format("%03d", mnc);
            final int cid = id.getCid();
            // Same layout as GSM with prefix "11", but the cell id mask keeps the low 28 bits and
            // prints eight hex digits.
            cellId = String.format("11%03d%s%04X%08X", mcc, mnc_fill, 0xFFFF & lac, 0xFFFFFFF & cid);
            try {
                int ss_lev = getInt(ss, "mSignalStrength");
                int ss_ber = getInt(ss, "mBitErrorRate");
                cellId += String.format("00%02X%02X", 0xFF & ss_lev, 0xFF & ss_ber);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return cellId;
    }

    private static String formatLteCellId(final CellInfoLte cellInfo) {
        final CellIdentityLte id = cellInfo.getCellIdentity();
        final CellSignalStrengthLte ss = cellInfo.getCellSignalStrength();
        final int mcc = id.getMcc();
        final int mnc = id.getMnc();
        final int tac = id.getTac();
        String cellId = null;
        if (mcc < Integer.MAX_VALUE && mnc < Integer.MAX_VALUE && tac < Integer.MAX_VALUE) {
            final String mnc_fill = mnc < 100 ? String.format("%02dF", mnc) : String.format("%03d", mnc);
            final int ci = id.getCi();
            // LTE uses the tracking area code in place of the LAC and, like WCDMA, eight hex
            // digits for the cell id.
            cellId = String.format("91%03d%s%04X%08X", mcc, mnc_fill, 0xFFFF & tac, 0xFFFFFFF & ci);
            try {
                int ss_lev = getInt(ss, "mSignalStrength");
                int ss_rsrp = getInt(ss, "mRsrp");
                int ss_rsrq = getInt(ss, "mRsrq");
                // The suffix starts "01" and carries three low bytes; a negative value such as
                // rsrp -100 is written as its two's complement byte 9C.
                cellId += String.format("01%02X%02X%02X", 0xFF & ss_lev, 0xFF & ss_rsrp, 0xFF & ss_rsrq);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return cellId;
    }

    public static Collection<String> getCellIds(final TelephonyManager mgr) {
        Collection<String> cellIds;
        if (mgr == null) {
            cellIds = Collections.emptyList();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final List<CellInfo> info = mgr.getAllCellInfo();
                // A null or empty list falls through to the operator fallback, but a non-empty
                // list returns its own result even when no registered GSM, WCDMA or LTE cell
                // produced an id, so the fallback is then skipped.
                if (info != null && !info.isEmpty()) {
                    cellIds = new ArrayList<>(info.size());
                    for (CellInfo infoItem : info) {
                        if (infoItem.isRegistered()) {
                            if (infoItem instanceof CellInfoGsm) {
                                String cellId = formatGsmCellId((CellInfoGsm) infoItem);
                                if (!TextUtils.isEmpty(cellId)) {
                                    cellIds.add(cellId);
                                }
                            } else if (infoItem instanceof CellInfoWcdma) {
                                String cellId = formatWcdmaCellId((CellInfoWcdma) infoItem);
                                if (!TextUtils.isEmpty(cellId)) {
                                    cellIds.add(cellId);
                                }
                            } else if (infoItem instanceof CellInfoLte) {
                                String cellId = formatLteCellId((CellInfoLte) infoItem);
                                if (!TextUtils.isEmpty(cellId)) {
                                    cellIds.add(cellId);
                                }
                            }
                        }
                    }
                    return cellIds;
                }
            }
            final String op = mgr.getNetworkOperator();
            boolean isNumber = false;
            try {
                // Integer.parseInt also throws NumberFormatException for a null or non-digit
                // operator string, so those go straight to the empty result.
                Integer.parseInt(op);
                isNumber = true;
            } catch (NumberFormatException e) {/*DO NOTHING*/}

            if (isNumber) {
                final int opLng = op.length();
                if (opLng == 5 || opLng == 6) {
                    // A five-digit operator code such as "25001" gets a trailing F, "25001F",
                    // matching the three-character MNC padding of the formatters.
                    final String mnc = opLng == 5 ? (op + "F") : op;
                    final CellLocation loc = mgr.getCellLocation();
                    if (loc instanceof GsmCellLocation) {
                        final GsmCellLocation gloc = (GsmCellLocation) loc;
                        final int lac = gloc.getLac();
                        // A LAC of -1 marks an unknown location, and the result is then empty.
                        if (lac != -1) {
                            final int cid = gloc.getCid();
                            final String cellId = String.format("F1%6s%04X%08X", mnc, 0xFFFF & lac, cid & 0xFFFFFFF);
                            cellIds = Collections.singletonList(cellId);
                            return cellIds;
                        }
                    }
                }
            }
            cellIds = Collections.emptyList();
        }
        return cellIds;
    }

    public static boolean doPhoneCall(final Activity activity, final String number) {
        boolean result = false;
        final TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Devices without a phone radio get false without trying; ACTION_DIAL only opens the
        // dialer with the number filled in, and a missing dialer activity also yields false.
        if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            final Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(PREF_TEL_URI + number));
            try {
                activity.startActivity(callIntent);
                result = true;
            } catch (ActivityNotFoundException e) {
            }
        }
        return result;
    }
}
