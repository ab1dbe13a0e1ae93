package ru.valvonex.player.statistics;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.models.adv.AdvStatisticData;
import ru.valvonex.models.adv.IAdvStatistics;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.tools.EventBus;
import ru.valvonex.utils.ArrayUtils;

/**
 * Класс для работы со статистикой на устройстве
 */
public class AdvStatistics extends BaseValue implements IAdvStatistics{
    /**
     * Bus message id for every pixel send; arg1 carries the percent mark (0, 25, 50, 75, 100), or
     * 101 for a single pixel sent outside the percent marks.
     */
    public static final int MSG_SEND_PX_AUDIT = 6129;

    private static final Random ADRIVER_RANDOM_GEN = new SecureRandom();
    /**
     * Upper bound, exclusive, for the AdRiver "rnd" value, so rnd is 0..999999.
     */
    private static final int ADRIVER_RANDOM_BASE = 1_000_000;

    private final IAdvDatabase.Factory mDatabaseFactory;
    /**
     * One-shot flags and counters for a single playback; nothing here resets them, so reusing this
     * instance suppresses the once-only events.
     */
    private final AdvStatisticData mAdvStatisticData;
    private boolean mFiveSecondPointSent;

    public AdvStatistics(IAdvDatabase.Factory databaseFactory){
        mDatabaseFactory = databaseFactory;
        mAdvStatisticData = new AdvStatisticData();
    }


    /**
     * Метод вызывается на каждый тик при воспроизведении видео рекламы
     *
     * @param rpcContext         - данные о медиа
     * @param videoFull          - данные о фильме
     * @param blockId            - ид. рекламного блока
     * @param adv                - данные о рекламе
     * @param contentCurrPosition- текущая позиция воспроизведения, в <b>секундах</b>
     */
    @Override
    public synchronized void tick(RpcContext rpcContext, VideoFull videoFull, int blockId, AdvBlockType advBlockType, Adv adv, int contentCurrPosition) {
        switch (adv.getType()) {
            case VIDEO:
                final int duration = adv.duration;

                // With duration 0, position / 0.0 is Infinity or NaN, which would trip every
                // percent mark at once; a non-positive duration sends no video events at all.
                if (duration > 0) {
                    final int seconds = adv.sec_to_mark;
                    final int percents = adv.percent_to_mark;

                    // Example: position 7 of 30 gives 23%, position 8 gives 26%, so the 25% mark
                    // fires at second 8.
                    final int contentPercent = (int) (contentCurrPosition / (double) duration * 100);

                    if (contentCurrPosition == 1) {
                        sendAdvStart(advBlockType, adv);
                    }
                    // Marks use >= so a tick skipped past a mark still fires it; each send method
                    // dedupes. A jump from 20% to 80% fires 25, 50 and 75 in that order in one
                    // tick.
                    if (contentPercent >= 25) {
                        send25Percent(adv);
                    }
                    if (contentPercent >= 50) {
                        send50Percent(adv);
                    }
                    if (contentPercent >= 75) {
                        send75Percent(adv);
                    }

                    if (conditionToSendAdvWatched(seconds, contentCurrPosition, percents, contentPercent)) {
                        sendAdvWatched(rpcContext, videoFull, blockId, adv);
                    }
                    if (contentCurrPosition == 5 && !mFiveSecondPointSent && !TextUtils.isEmpty(adv.fiveSecondPoint)) {
                        mFiveSecondPointSent = true;
                        sendFiveSecondPoint(adv);
                    }

                    // Not deduplicated: each tick at a multiple of 5 seconds sends another pixel.
                    if (contentCurrPosition == 0 || (contentCurrPosition % 5) == 0) {
                        sendAdriverPixel(adv);
                    }

                    // SecCount counts distinct positions, not ticks; repeated ticks at the same
                    // second add nothing.
                    if (mAdvStatisticData.LastSec != contentCurrPosition) {
                        mAdvStatisticData.LastSec = contentCurrPosition;
                        mAdvStatisticData.SecCount++;
                        onNewSec(mAdvStatisticData.SecCount, adv.rpcAdvContext);
                    }
                }
                break;

            case MRAID:
                if (adv.mraidLoaded) {
                    // Goes through the ad's own statistics object, so the once-only flag checked
                    // is that object's.
                    adv.advStatistics.sendAdvWatched(rpcContext, videoFull, blockId, adv);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Watched fires at sec_to_mark seconds if set, at the percent_to_mark percent if set, and at
     * second 1 if neither is set. Example: sec_to_mark 10 fires at position 10.
     */
    private boolean conditionToSendAdvWatched(int seconds, int contentCurrPosition, int percents, int contentPercent) {
        return seconds > 0 && contentCurrPosition >= seconds ||
                seconds <= 0 && percents <= 0 && contentCurrPosition == 1 ||
                percents > 0 && contentPercent >= percents;
    }

    @Override
    public void onVideoCompletion(AdvBlockType advBlockType, Adv adv) {
        send100Percent(advBlockType, adv);
    }

    @Override
    public void onVideoClose(Adv adv) {
        sendAdvClose(adv);
    }

    private synchronized void onNewSec(int oneEventCounter, RpcAdvContext rpcAdvContext) {}

    /**
     * Метод вызывается при начале воспроизведения одного ролика рекламы в блоке
     *
     * @param advBlockType   - тип блока (предроллы, мидроллы, построллы)
     * @param adv            - данные о рекламе
     */

    @Override
    public  synchronized void sendAdvStart(AdvBlockType advBlockType, Adv adv) {
        if (!mAdvStatisticData.IsStartSent) {
            mAdvStatisticData.IsStartSent = true;
            sendAudits(0, adv.pxVastAudit);
        }
    }

    /**
     * Метод вызывается при нажатии пользователем на рекламу
     *
     * @param blockId        - ид. рекламного блока
     * @param advBlockType   - тип блока (предроллы, мидроллы, построллы)
     * @param adv            - данные о рекламе
     */
    @Override
    public  synchronized void sendAdvClicked(int blockId, AdvBlockType advBlockType, Adv adv) {
        // The click flag lives on the Adv itself, so a second click on the same ad sends nothing
        // even from another statistics instance.
        if (!adv.clicked) {
            adv.clicked = true;
            if (!isAuditEmpty(adv.addClick)) {
                sendStatisticsPixel(adv.addClick);
            }
            if (!isAuditEmpty(adv.px_audit_click)) {
                sendStatisticsPixel(adv.px_audit_click);
            }
        }
    }

    @Override
    public synchronized void sendAdvWatched(RpcContext rpcContext, VideoFull videoFull, int blockId, Adv adv) {
        if (!mAdvStatisticData.IsAdvWatchedSent) {
            mAdvStatisticData.IsAdvWatchedSent = true;
            final IAdvDatabase advDatabase = mDatabaseFactory.create();
            // Stored once per instance; subsite id 12 is stored as "s12".
            advDatabase.addAdv(adv, rpcContext.watchid, "s" + rpcContext.actualSubsiteId);

            if ("postroll".equals(adv.type)) {
                sendPostrollWatched(videoFull);
            } else if ("midroll".equals(adv.type)) {
                sendMidrollWatched(videoFull);
            }
            sendAudits(0, adv.px_audit);
        }

    }

    @Override
    public void sendMidrollWatched(VideoFull videoFull){
    }

    @Override
    public void sendPostrollWatched(VideoFull videoFull){
    }


    /**
     * Метод вызывается при переходе ролика рекламы за 25ти процентную отметку
     *
     * @param adv            - данные о рекламе
     */
    @Override
    public synchronized void send25Percent(Adv adv) {
        if (!mAdvStatisticData.Is25PercentSent) {
            mAdvStatisticData.Is25PercentSent = true;
            sendAudits(25, adv.px_audits_25);
        }
    }

    /**
     * Метод вызывается при переходе ролика рекламы за 50ти процентную отметку
     *
     * @param adv            - данные о рекламе
     */
    @Override
    public synchronized void send50Percent(Adv adv) {
        if (!mAdvStatisticData.Is50PercentSent) {
            mAdvStatisticData.Is50PercentSent = true;
            sendAudits(50, adv.px_audits_50);
        }
    }

    /**
     * Метод вызывается при переходе ролика рекламы за 75ти процентную отметку
     *
     * @param adv            - данные о рекламе
     */
    @Override
    public  synchronized void send75Percent(Adv adv) {
        if (!mAdvStatisticData.Is75PercentSent) {
            mAdvStatisticData.Is75PercentSent = true;
            sendAudits(75, adv.px_audits_75);
        }
    }

    @Override
    public synchronized void send100Percent(AdvBlockType blockType, Adv adv){
        if (!mAdvStatisticData.Is100PercentSent) {
            mAdvStatisticData.Is100PercentSent = true;
            sendAudits(100, adv.px_audits_100);
            sendAdriverPixel(adv);
        }
    }

    /**
     * Метод вызывается при завершении видео рекламы
     *
     * @param adv            - данные о рекламе
     */
    @Override
    public synchronized void sendAdvClose(Adv adv) {
        if (!mAdvStatisticData.IsFinishSent) {
            mAdvStatisticData.IsFinishSent = true;
            final String close = adv.close_px_audit;

            if (!isAuditEmpty(close)) {
                sendStatisticsPixel(close);
            }

            sendAdriverPixel(adv);
        }
    }
    /**
     * Example: "", null and "NULL" all count as empty.
     */
    public static boolean isAuditEmpty(String audit) {
        return TextUtils.isEmpty(audit) || "null".equalsIgnoreCase(audit);
    }
    /**
     * Null, empty or all-empty arrays send no message; otherwise only non-empty links go out, in
     * their original order, in one message.
     */
    public static void sendAudits(int contentPercent, String[] v) {
        if (!ArrayUtils.isEmpty(v)) {
            List<String> pixels = null;
            for (String link : v) {
                if (!isAuditEmpty(link)) {
                    if (pixels == null) pixels = new ArrayList<>();
                    pixels.add(link);
                }
            }
            if (pixels != null) {
                final String[] data = pixels.toArray(new String[pixels.size()]);
                EventBus.getInst().sendModelMessage(MSG_SEND_PX_AUDIT, contentPercent, 0, data);
            }
        }
    }

    /**
     * Метод вызывается при полном просмотре всех роликов рекламных блоков в списке
     *
     * @param advBlockType   - тип блока (предроллы, мидроллы, построллы)
     */
    @Deprecated
    @Override
    public void sendAdvSkip(AdvBlockType advBlockType) {
    }

    /**
     * Событие для второго пикселя. Вызывается на 5ой секунде рекламы
     *
     * @param adv            - данные о рекламе
     */
    @Override
    public void sendFiveSecondPoint(Adv adv) {
        sendStatisticsPixel(adv.fiveSecondPoint);
    }

    /**
     * Событие для AdRiver пикселей. Вызывается каждые 5 секунд
     *
     * @param adv            - данные о рекламе
     */
    @Override
    public synchronized void sendAdriverPixel(Adv adv) {
        if (!TextUtils.isEmpty(adv.adriverPixel)) {
            final int rnd = ADRIVER_RANDOM_GEN.nextInt(ADRIVER_RANDOM_BASE);
            final StringBuilder pixel = new StringBuilder();
            // в пикселе может не быть "rnd"
            if (adv.adriverPixel.matches(".*[?&]rnd=.*")) {
                // Only the first "rnd=" plus its digits is replaced, e.g. "?rnd=42&x" becomes
                // "?rnd=517203&x". A "rnd" that is not its own parameter is left as is.
                pixel.append(adv.adriverPixel.replaceFirst("([?&])rnd=\\d*", "$1rnd=" + rnd));
            } else {
                pixel.append(adv.adriverPixel).
                        append(adv.adriverPixel.contains("?") ? "&" : "?").
                        append("rnd=").append(rnd);
            }
            // The counter goes 0, 1, 2 across periodic, 100% and close pixels of this instance.
            pixel.append("&type=").
                    append(mAdvStatisticData.AdriverPixelEventsCounter++);
            sendStatisticsPixel(pixel.toString());
        }
    }

    private static void sendStatisticsPixel(String url) {
        EventBus.getInst().sendModelMessage(MSG_SEND_PX_AUDIT, 101, 0, new String[]{url});
    }

}
