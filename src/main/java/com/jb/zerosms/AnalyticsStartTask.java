/*
 * Timer task that runs the service's initAnalytics on the timer's thread once its delay expires.
 */
package com.jb.zerosms;

import java.util.TimerTask;

class AnalyticsStartTask extends TimerTask{

    private final GOSmsThreadService service ;


    AnalyticsStartTask(GOSmsThreadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.initAnalytics();
    }
}
