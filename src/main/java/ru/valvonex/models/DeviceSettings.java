/*
 * Holds per-device settings read from JSON or a serialized form, and decides whether they apply to
 * the device the app runs on. Each read calls filterDeviceIds, which sets mIsGroup and clears the
 * descriptor fields when they cannot form a usable group entry. checkSuitable then relies on that
 * state. It matches either by exact verimatrixId or by comparing the kept descriptor fields
 * against the android.os.Build values.
 */
package ru.valvonex.models;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.CustomSerializable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.mapping.SerializableReader;
import ru.valvonex.mapping.SerializableWriter;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.Assert;

public final class DeviceSettings extends BaseValue implements CustomJsonable, CustomSerializable, Serializable {
  private static final String BRAND = "brand";
  private static final String MODEL = "model";
  private static final String DEVICE = "device";
  private static final String BOARD = "board";
  private static final String DISPLAY = "display";
  private static final String VERSION = "version";
  private static final String VERIMATRIX_ID = "verimatrixId";
  private static final String LOG = "log";
  private static final String AUTO_LOG_DRM_ERROR = "autoLogDrmError";
  private static final String EXO_PLAYER_SETTINGS = "exoPlayerSettings";
  private static final String UHD_ENABLED = "uhdEnabled";
  private static final boolean DEFAULT_UHD_ENABLED = true;

  /**
   * True only when filterDeviceIds finds no verimatrixId, a brand, and at least one of model,
   * device, board or display; checkSuitable uses it to pick descriptor matching.
   */
  private boolean mIsGroup = false;

  @Value(jsonKey = VERIMATRIX_ID)
  public String verimatrixId;
  @Value(jsonKey = BRAND)
  public String brand;
  @Value(jsonKey = MODEL)
  public String model;
  @Value(jsonKey = DEVICE)
  public String device;
  @Value(jsonKey = BOARD)
  public String board;
  @Value(jsonKey = DISPLAY)
  public String display;
  @Value(jsonKey = VERSION)
  public String version;
  @Value(jsonKey = LOG, fieldIsEnum = true)
  public LogMode logMode = LogMode.values()[0].getDefault();
  @Value(jsonKey = AUTO_LOG_DRM_ERROR)
  public boolean autoLogDrmError = false;
  @Value(jsonKey = UHD_ENABLED)
  public boolean uhdEnabled = DEFAULT_UHD_ENABLED;
  @Value(jsonKey = EXO_PLAYER_SETTINGS)
  public ExoPlayerSettings exoPlayerSettings;

  public DeviceSettings() {
  }

  /**
   * Example: verimatrixId empty, brand "x", model "y" gives a group and keeps every field. Brand
   * "x" with only version set, or any non-empty verimatrixId, gives no group and nulls all six
   * descriptor fields, version included.
   */
  private void filterDeviceIds() {
    if (TextUtils.isEmpty(verimatrixId) && !TextUtils.isEmpty(brand) && (!TextUtils.isEmpty(model) || !TextUtils.isEmpty(device)
        || !TextUtils.isEmpty(board) || !TextUtils.isEmpty(display))) {
      mIsGroup = true;
    } else {
      mIsGroup = false;
      brand = null;
      model = null;
      device = null;
      board = null;
      display = null;
      version = null;
    }
    // Group entries never keep autoLogDrmError; entries without a group keep whatever value was
    // read.
    autoLogDrmError = !mIsGroup && autoLogDrmError;
  }

  @Override
  public void read(JsonableReader jr) throws IOException {
    // Normalizing here lets checkSuitable trust that a group always has a brand and at least one
    // other descriptor.
    filterDeviceIds();
    // A JSON object without the uhdEnabled key falls back to true rather than keeping a previous
    // value.
    if (!jr.contains(UHD_ENABLED)) {
      uhdEnabled = DEFAULT_UHD_ENABLED;
    }
  }

  @Override
  public void write(JsonableWriter jw) throws JSONException {
  }

  @Override
  public void read(SerializableReader in) {
    filterDeviceIds();
  }

  @Override
  public void write(SerializableWriter out) {
  }

  /**
   * A stored id wins and must equal the argument exactly. Otherwise a group needs a
   * case-insensitive brand match, and every non-empty field must equal its Build counterpart, so
   * empty fields act as wildcards. With neither, the result is false.
   */
  public boolean checkSuitable(String verimatrixId) {
    boolean result = false;
    if (!TextUtils.isEmpty(this.verimatrixId)) {
      result = this.verimatrixId.equals(verimatrixId);
    } else if (mIsGroup) {
      // These asserts restate the invariant filterDeviceIds set up for group entries.
      Assert.assertFalse(TextUtils.isEmpty(brand));
      Assert.assertFalse(TextUtils.isEmpty(model) && TextUtils.isEmpty(device) && TextUtils.isEmpty(board) && TextUtils.isEmpty(display));

      if (brand.equalsIgnoreCase(Build.BRAND)) {
        result = (TextUtils.isEmpty(model) || model.equalsIgnoreCase(Build.MODEL))
            && (TextUtils.isEmpty(device) || device.equalsIgnoreCase(Build.DEVICE))
            && (TextUtils.isEmpty(board) || board.equalsIgnoreCase(Build.BOARD))
            && (TextUtils.isEmpty(display) || display.equalsIgnoreCase(Build.DISPLAY))
            && (TextUtils.isEmpty(version) || version.equalsIgnoreCase(Build.VERSION.RELEASE));
      }
    }
    return result;
  }
}
