/*
 * Runs as a foreground service that owns an overlay window showing a caller's number, a mark
 * summary and a location line. onCreate enters the foreground and adds the inflated view to the
 * window manager. Each start command re-adds the view and fills it from the intent extras. The
 * view stays hidden unless the mark type maps to a tag entry with a non-zero type. Listeners in
 * this package drag or hide the window through shared fields, and location results arrive through
 * the handler.
 */
package com.jb.zerocontacts.interfaces.ui;

import com.jb.zerodialer.R;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.location.LocationInfo;
import com.jb.zerocontacts.location.LocationUtils;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.util.Loger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

public class PhoneFloatService extends Service {
    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;
    /**
     * Package-visible fields are shared with the listeners. floatView and locationView are changed
     * by them; downX, downY, touchX and touchY are written by DragTouchListener and read by
     * updatePosition.
     */
    RelativeLayout floatView;
    float downX;
    float downY;
    private ImageView closeButton;
    private TextView numberView;
    private TextView markView;
    TextView locationView;
    private String number;
    private int markCount;
    private int markType;
    /**
     * Display height in pixels, used to turn a raw touch Y into a distance from the bottom edge.
     */
    int screenHeight;
    float touchX;
    float touchY;

    /**
     * Created while the service object is built, so it runs on that thread's looper;
     * LocationUpdateTask runnables are posted here. A message carries a status in arg1 and a JSON
     * string in obj. Only status 200 with non-empty text is parsed, and the first markList entry's
     * markName and count are read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int code = msg.arg1;
            String result = (String) msg.obj;
            if (Loger.isD()) {
                Loger.e("PhoneFloatService==>", "result=>" + result);
            }
            if (code == 200 && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("markList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject object = (JSONObject) jsonArray.get(0);
                        object.getString("markName");
                        object.getInt("count");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Loger.isD()) {
            Loger.e("PhoneFloatService=====>", "onCreate");
        }
        // Enters the foreground with notification id 291 before the overlay is added.
        startForeground(291, getForegroundNotification(this));
        initViews();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            // Removing and adding the existing view again makes it the newest overlay window.
            // wmParams keep any dragged position.
            if (null != mWindowManager && null != floatView) {
                mWindowManager.removeViewImmediate(floatView);
                mWindowManager.addView(floatView, wmParams);
            }
            handleIntent(intent);
        }
        if (Loger.isD()) {
            Loger.e("PhoneFloatService=====>", "onStartCommand");
        }
        // START_NOT_STICKY: if the process is killed, the service is not restarted for this
        // command.
        return Service.START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        number = intent.getStringExtra("number");
        // A missing mark count or type defaults to 0, and a type of 0 or with no tag entry ends
        // the method with the view hidden.
        markCount = intent.getIntExtra("mark_count", 0);
        markType = intent.getIntExtra("mark_type", 0);
        // Both branches hide the view; it becomes visible only after the tag lookup below
        // succeeds.
        if (!TextUtils.isEmpty(number)) {
            numberView.setText(number);
            floatView.setVisibility(View.GONE);
        } else {
            floatView.setVisibility(View.GONE);
        }
        TagEntry entry = ContactsInterceptCache.instance().getTagEntryByMarkType(markType);
        if (entry == null || entry.get_markType().intValue() == 0) {
            return;
        }
        String tag = entry.get_tag();
        boolean d = Loger.isD();
        if (d) {
            Loger.e("PhoneFloatService===>", "type=>" + markType);
            Loger.e("PhoneFloatService===>", "tag=>" + tag);
        }
        // Fills the mark message with the tag name and the mark count as text.
        String format = String.format(MmsApp.getApplication().getString(R.string.mark_dialog_comment_message), tag, String.valueOf(markCount));
        d = Loger.isD();
        if (d) {
            Loger.e("PhoneFloatService=====>", "handle set visible");
        }
        floatView.setVisibility(View.VISIBLE);
        LocationUtils utils = LocationUtils.getInstance();
        // A result returned straight away is shown now. One delivered later goes through
        // FloatLocationListener and the handler.
        LocationInfo info = utils.requestLocation(number, new FloatLocationListener(this));
        if (info != null) {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(info.location);
        }
        markView.setText(format);
    }

    /**
     * 更新view
     */
    final void updatePosition() {
        // x and y are offsets from the bottom-left corner, because gravity is LEFT|BOTTOM.
        // Subtracting the press offset keeps the window from jumping under the finger; for
        // example, touchX 500 and downX 40 give x = 460.
        wmParams.x = (int) (touchX - downX);
        wmParams.y = (int) (touchY - downY);
        mWindowManager.updateViewLayout(floatView, wmParams);//刷新
    }

    public int getDisplayWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private void initViews() {
        initWindowParams();
        // initWindowParams must run first because it inflates floatView, which the lookups below
        // use.
        numberView = (TextView) floatView.findViewById(R.id.number);
        numberView.setText(number);

        markView = (TextView) floatView.findViewById(R.id.mark);
        closeButton = (ImageView) floatView.findViewById(R.id.close);
        locationView = (TextView) floatView.findViewById(R.id.location);
        closeButton.setOnClickListener(new CloseClickListener(this));
        floatView.setOnTouchListener(new DragTouchListener(this));
    }

    private void initWindowParams() {
        // Reads the display height for DragTouchListener, builds the overlay parameters and
        // attaches the view before any intent has supplied content.
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        // 设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // 设置图片格式，效果为背景透明 //设置可以显示图片，默认是不能显示图片的
        wmParams.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 调整悬浮窗口至左下角
        wmParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

        // 以屏幕左下角为原点，设置x、y初始值
        wmParams.x = 0;
        wmParams.y = 0;
        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        // 获取浮动窗口视图所在布局
        floatView = (RelativeLayout) inflater.inflate(R.layout.float_phone, null);
        // 添加floatView
        mWindowManager.addView(floatView, wmParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Loger.isD()) {
            Loger.e("PhoneFloatService=====>", "onDestroy");
        }
        if (null != floatView) {
            // Removes the overlay so it does not stay on screen after the service ends.
            mWindowManager.removeView(floatView);
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    /**
     * Builds the notification used by startForeground. Above Jelly Bean MR1 it has a title and
     * text from resources and opens MainActivity when tapped; on older versions it is an empty
     * Notification.
     */
    public static Notification getForegroundNotification(Context context) {
        Notification notification;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String title = context.getResources().getString(R.string.mediation_plugin_name);
            String content = context.getResources().getString(R.string.plugin_enabled);
            long when = System.currentTimeMillis();
            PendingIntent pendingIntent = null;
            PackageManager pm = context.getPackageManager();
            Intent notificationIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            // Without a launch intent, the pending intent stays null and the notification is built
            // with no content intent.
            if (notificationIntent != null) {
                notificationIntent.setClassName("com.jb.zerodialer", "com.jb.zerocontacts.main.MainActivity");
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

                // Fill the pending intent
                pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.icon_phone)
                    .setWhen(when)
                    .setAutoCancel(false)
                    .setContentTitle(title)
                    .setContentText(content);
            notification = builder.build();
            try {
                // Sets the public priority field by reflection to -2, the minimum notification
                // priority. Any failure leaves the default priority in place.
                Field field = notification.getClass().getField("priority");
                field.setInt(notification, -2);
            } catch (Throwable e) {
                //Do nothing
            }
        } else {
            notification = new Notification();
        }
        return notification;
    }
}
