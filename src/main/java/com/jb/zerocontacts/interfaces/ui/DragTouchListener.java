/*
 * Moves the overlay window with the finger. Each event stores the screen touch point on the
 * service, a press records where it landed inside the view, and each move repositions the window.
 */
package com.jb.zerocontacts.interfaces.ui;

import android.view.MotionEvent;
import android.view.View;

import com.jb.zerosms.util.DensityUtil;
import com.jb.zerosms.util.Loger;

class DragTouchListener implements View.OnTouchListener {

    final PhoneFloatService service;

    DragTouchListener(PhoneFloatService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        service.touchX = event.getRawX();
        service.touchY = event.getRawY() - DensityUtil.getStatusBarHeight(service);//状态栏高度
        // Y becomes a distance from the bottom edge, matching the window's bottom gravity.
        // Example: rawY 1000, status bar 60 and screenHeight 1920 give 1920 − 940 = 980.
        service.touchY = service.screenHeight - service.touchY;
        boolean d = Loger.isD();
        if (d) {
            Loger.e("PhoneFloatService===>", "event.getRawY()=>" + event.getRawY());
            Loger.e("PhoneFloatService===>", "y=>" + service.touchY);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This press offset inside the view is subtracted in updatePosition.
                service.downX = event.getX();
                service.downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                service.updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                service.downX = service.downY = 0f;
                break;
        }
        // Returns false, so the event is not consumed here.
        return false;
    }
}
