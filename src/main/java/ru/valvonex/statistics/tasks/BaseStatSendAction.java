/*
 * Shared base for the statistic send tasks: it gives each task a key and turns a subclass send
 * into the boolean result of PersistTask.execute.
 */
package ru.valvonex.statistics.tasks;

import ru.valvonex.logging.L;
import ru.valvonex.processor.Value;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.persisttask.PersistTask;
import ru.valvonex.utils.NetworkUtils;

public abstract class BaseStatSendAction implements PersistTask {
    @Value
    public String mKey;

    public BaseStatSendAction() {
        // The key is the creation time in milliseconds as a decimal string. Subclass constructors
        // run this implicitly, so every subclass instance built here gets one.
        mKey = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public boolean execute() {
        boolean result = false;
        try {
            // Any exception from send, including runtime ones, lands in the catch below instead of
            // leaving execute.
            send();
            result = true;
        } catch (Exception e) {
            L.e(e);
            // keep the task for a retry only while the network is available
            result = NetworkUtils.isNetworkConnected(EventBus.getInst().getApplicationContext());
        }
        return result;
    }

    protected abstract void send() throws Exception;

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public void onAddedToDatabase() {
    }
}
