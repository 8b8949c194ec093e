package com.jb.zerosms.gosmscom;

import android.app.Service;

/**
 * Base of the app's services.
 */
public abstract class GoSmsService extends Service
{
}
