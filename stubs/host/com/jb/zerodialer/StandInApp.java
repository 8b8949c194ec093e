package com.jb.zerodialer;

import com.jb.zerosms.MmsApp;

/**
 * The Application of the run command: MmsApp with the stand-in providers registered before its
 * start-up, as the platform's providers exist before an app starts.
 */
public class StandInApp extends MmsApp {

    @Override
    public void onCreate() {
        StandIns.register();
        super.onCreate();
    }
}
