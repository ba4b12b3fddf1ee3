/*
 * Executor that runs each command at once on the calling thread, with no queue or handoff.
 */
package com.ixtavio.ad.overseas.base.cmn.tp.impl;

import java.util.concurrent.Executor;

public final class DelegateCurrent implements Executor {
    public void execute(Runnable command) {
        command.run();

    }

}
