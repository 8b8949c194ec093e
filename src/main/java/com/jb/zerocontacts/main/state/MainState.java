package com.jb.zerocontacts.main.state;

import java.util.ArrayList;
import java.util.List;

public class MainState {
    public static ArrayList items = null;
    public static String title = null;
    /**
     * Volatile, so a write from one thread is seen by readers on other threads without locking.
     */
    public static volatile char flag = 0;
    /**
     * The typed dial number; DialSearchThread searches for it once notified.
     */
    public static volatile String searchKey = null;
    
    public static List list = null;

}
