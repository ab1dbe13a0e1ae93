/*
 * Forwards one AdvProblemContext to ExtStatisticMethods.loggerProblemAdv as a persisted task, with
 * the result handling left to BaseStatSendAction.
 */
package ru.valvonex.statistics.tasks;

import ru.valvonex.logging.L;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.processor.Value;
import ru.valvonex.statistics.ExtStatisticMethods;

public class ProblemAdvSendAction extends BaseStatSendAction {
    @Value
    public AdvProblemContext mProblemContext;

    public ProblemAdvSendAction() {
    }

    public ProblemAdvSendAction(AdvProblemContext problemContext) {
        mProblemContext = problemContext;
    }

    @Override
    public void send() throws Exception {
        // Unlike its sibling tasks, send writes no L.d line before the call, and the context
        // object is passed as is.
        ExtStatisticMethods.loggerProblemAdv(mProblemContext);
        L.dTag("<statistics>", "sending problem adv");
    }
}
