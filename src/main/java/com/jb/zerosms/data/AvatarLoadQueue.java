package com.jb.zerosms.data;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Numbers waiting for AvatarLoadThread.
 */
class AvatarLoadQueue extends LinkedBlockingQueue<String> {
}
