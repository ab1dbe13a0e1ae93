package ru.valvonex.db;

import android.content.Context;
import android.os.Message;
import android.util.Pair;

import ru.valvonex.models.AppLog;
import ru.valvonex.models.Trinity;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.tools.EventBus;

/**
 * Model layer that does the database writes Database posts to the bus, in order, on this layer's
 * own thread.
 */
public class DatabaseLayer implements EventBus.ModelLayerInterface {

    /**
     * Nothing to set up: Database opens itself on first use, and it needs EventBus, which is not
     * there yet when the layers are initialised.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Returns true for the database messages and false for every other code.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Database.MSG_SAVE_BYTES: {
                final Trinity<String, String, byte[]> data = (Trinity<String, String, byte[]>) msg.obj;
                Database.getInstance().writeBytes(data.First, data.Second, data.Third);
                return true;
            }
            case Database.MSG_INSERT_APP_LOG:
                Database.getInstance().insertAppLogInner((AppLog) msg.obj);
                return true;
            case Database.MSG_UPD_ADV_TIME: {
                final Pair<Adv, Long> data = (Pair<Adv, Long>) msg.obj;
                Database.getInstance().updateAdvTimeSyncInner(data.first, data.second);
                return true;
            }
        }
        return false;
    }
}
