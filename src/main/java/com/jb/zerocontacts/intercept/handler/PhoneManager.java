/*
 * Provides one process-wide instance of Android call and device helpers: ending or answering the
 * ringing call, toggling mute and speaker, setting the ringer mode, opening audio, Bluetooth
 * settings and calendar screens, reading a UTF-8 text file, and showing a mark screen or a
 * floating overlay for a phone number. Many helpers catch and print exceptions instead of passing
 * them on, so callers get no signal of failure. startFloatView checks the local cache before
 * querying the server. It starts PhoneFloatService only when the mark count is above 15, and
 * stopFloatView stops that service. The mark and float entry points do nothing more once
 * InterceptHttpUtil.enable returns false.
 */
package com.jb.zerocontacts.intercept.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CalendarContract.Events;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.net.InterceptHttpUtil;
import com.jb.zerocontacts.intercept.net.InterceptNetUtil;
import com.jb.zerocontacts.intercept.net.asynchttp.AsyncHttpClient;
import com.jb.zerocontacts.intercept.net.asynchttp.AsyncHttpResponseHandler;
import com.jb.zerocontacts.intercept.net.asynchttp.RequestParams;
import com.jb.zerocontacts.intercept.ui.InterceptMarkTagActivity;
import com.jb.zerocontacts.interfaces.ui.PhoneFloatService;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;
import com.jb.zerosms.util.Loger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneManager {

    /**
     * Created lazily by getInstance; with the private constructor this is the only way to get an
     * instance, so mClient is shared by all callers.
     */
    private static PhoneManager sInstance;
    /**電話錄音文件夾目錄*/
    public final static String RECORD_FILE_FOLDER = Environment.getExternalStorageDirectory()
            + "/GOContacts/record/";
    /**
     * Intent extra keys: number, mark_type and mark_count go to PhoneFloatService, while number
     * and mark_tag_from go to InterceptMarkTagActivity.
     */
    public final static String STRING_NUMBER = "number";
    public final static String STRING_NEED_RECORD = "needAutoRecord";
    public final static String MARK_COUNT = "mark_count";
    public final static String MARK_TYPE = "mark_type";
    public final static String MARK_TAG_FROM = "mark_tag_from";
    private final static String TAG = "PhoneManager";

    // 单例
    public synchronized static PhoneManager getInstance() {
        if (sInstance == null) {
            sInstance = new PhoneManager();
        }
        return sInstance;
    }

    private PhoneManager() {
    }

    /**
     * Any failure, such as a missing permission or an unavailable telecom service, is printed and
     * swallowed, so the caller cannot tell whether the call was ended.
     */
    public void endCall(Context context) {
        try {
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This tries the telecom service's acceptRingingCall first. Any exception, such as a missing
     * permission, falls back to simulated headset key broadcasts.
     */
    public void startCall(Context context) {
        try {
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();

        } catch (Exception e) {
            answerRingingCall(context);
            e.printStackTrace();
        }
    }

    /**
     * Sends ordered broadcasts in this order: hook press and release, a headset-plugged event with
     * a microphone, a second press and release, then an unplugged event. Each needs receivers
     * holding CALL_PRIVILEGED. The method lock keeps two sequences from this instance
     * interleaving.
     */
    public synchronized void answerRingingCall(Context context) {
        try {
            Intent hookDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
            hookDown.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(
                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(hookDown, "android.permission.CALL_PRIVILEGED");

            Intent hookUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
            hookUp.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(
                    KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(hookUp, "android.permission.CALL_PRIVILEGED");

            Intent plugged = new Intent(Intent.ACTION_HEADSET_PLUG);
            // Restricts delivery to dynamically registered receivers, so no manifest-declared
            // receiver is started by the fake plug event; state 1 means plugged and 0 unplugged.
            plugged.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            plugged.putExtra("state", 1);
            plugged.putExtra("microphone", 1);
            plugged.putExtra("name", "Headset");
            context.sendOrderedBroadcast(plugged, "android.permission.CALL_PRIVILEGED");

            Intent secondHookDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
            secondHookDown.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(
                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));

            context.sendOrderedBroadcast(secondHookDown, "android.permission.CALL_PRIVILEGED");

            Intent secondHookUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
            secondHookUp.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(
                    KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));

            context.sendOrderedBroadcast(secondHookUp, "android.permission.CALL_PRIVILEGED");
            Intent unplugged = new Intent(Intent.ACTION_HEADSET_PLUG);
            unplugged.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            unplugged.putExtra("state", 0);
            unplugged.putExtra("microphone", 1);
            unplugged.putExtra("name", "Headset");
            context.sendOrderedBroadcast(unplugged, "android.permission.CALL_PRIVILEGED");

        } catch (Exception e) {
            // If any broadcast throws, part of the sequence may already be sent; only a single
            // hook release without a permission requirement follows.
            e.printStackTrace();
            Intent hookUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
            hookUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(hookUp, null);
        }
    }

    /**
     * Toggles microphone mute and returns the new state, true meaning muted. Example: unmuted
     * gives mute on, mode MODE_IN_CALL, returns true; muted gives mute off, mode left at
     * MODE_NORMAL from the first step, returns false. Also returns false after an exception,
     * whatever state was reached.
     */
    public boolean switchmute(Context context) {
        boolean microphone = false;
        try {
            AudioManager mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            if (!mAudioManager.isMicrophoneMute()) {
                mAudioManager.setMicrophoneMute(true);
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                microphone = true;
            } else {
                mAudioManager.setMicrophoneMute(false);
                microphone = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return microphone;
    }

    /**
     * Errors are printed and swallowed; setRingerNormal below restores normal ringing the same
     * way.
     */
    public void setRingerSilent(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRingerNormal(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when this call turned the speakerphone on. In both branches the voice-call
     * stream is then set to its maximum, with flags 0 so no volume UI appears.
     */
    public boolean switchSpeaker(Context context) {
        boolean speaker = false;
        try {

            AudioManager mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            if (!mAudioManager.isSpeakerphoneOn()) {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                mAudioManager.setSpeakerphoneOn(true);
                speaker = true;
            } else {
                mAudioManager.setSpeakerphoneOn(false);
                speaker = false;
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return speaker;
    }

    /**播放路徑的音頻*/
    public void playMusic(Context context, String path) {
        File file = new File(path);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "audio");
        context.startActivity(intent);

    }

    /**
     * Returns the file's UTF-8 text with line breaks removed; a missing file or any read error
     * yields what was read so far, an empty string for a missing file.
     */
    public String getSDcardTxt(String url) {

        File file = new File(url);
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BufferedReader reBufferedReader = null;
        if (inputStream != null) {
            try {
                reBufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
        }
        StringBuffer sb = new StringBuffer();
        try {
            if (reBufferedReader != null) {
                String line = null;
                // readLine strips line terminators, so "a\nb" becomes "ab".
                while ((line = reBufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                // Closing happens only when reading finishes without an IOException.
                reBufferedReader.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Opens the system Bluetooth settings screen; NEW_TASK is required when context is not an
     * activity.
     */
    public void startBlueTooth(Context context) {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**启动日历*/
    public void startCalendar(Context context, String name) {
        // API levels above Gingerbread MR1 open an insert-event screen with name as the title.
        // Older ones launch the stock calendar activity by component, and name is not used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("vnd.android.cursor.item/event");

                intent.putExtra(Events.TITLE, name);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.calendar",
                        "com.android.calendar.LaunchActivity"));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**标记窗口*/
    public static void showMarkDialog(Context context, String number) {
        // Shows a toast when the feature is off; the overload below returns silently in the same
        // case.
        if (!InterceptHttpUtil.enable(MmsApp.getApplication())) {
            Toast.makeText(context, context.getString(R.string.markDialog_retext_disable), Toast.LENGTH_LONG)
                    .show();
            return;
        }
        Intent infor = new Intent(context, InterceptMarkTagActivity.class);
        infor.putExtra(STRING_NUMBER, number);
        infor.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(infor);
    }

    /**标记窗口，带mMarkTagFrom*/
    public static void showMarkDialog(Context context, String number, int mMarkTagFrom) {
        if (InterceptHttpUtil.enable(MmsApp.getApplication())) {
            Intent infor = new Intent(context, InterceptMarkTagActivity.class);
            infor.putExtra(STRING_NUMBER, number);
            infor.putExtra(MARK_TAG_FROM, mMarkTagFrom);
            infor.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(infor);
        }
    }

    /**
     * Shared by every float-view query made through the single instance.
     */
    private AsyncHttpClient mClient = new AsyncHttpClient();

    /** 启动实时查询浮窗 */
    public void startFloatView(final Context context, final String number) {
        if (!InterceptHttpUtil.enable(MmsApp.getApplication())) {
            return;
        }

        if (number == null) {
            Loger.e(TAG, "number is null!");
            return;
        }

        //过滤掉*和#
        if (number.contains("*") || number.contains("#")) {
            return;
        }

        // 查找本地数据库是否有缓存数据
        PhoneNumEntry cloudNumInfo = CloudInterceptDbHelper.getInstance().getCloudNumInfo(number);
        // A cached note is read as an integer count. Example: "20" starts the service with count
        // 20; "15" or lower does nothing and is not re-queried, because the server branch runs
        // only when no entry is cached.
        if (cloudNumInfo != null && Integer.parseInt(cloudNumInfo.get_cloudNote()) > 15) {
            Intent i = new Intent(context, PhoneFloatService.class);
            i.putExtra(PhoneManager.STRING_NUMBER, number);
            i.putExtra(PhoneManager.MARK_TYPE, cloudNumInfo.get_markType());
            i.putExtra(PhoneManager.MARK_COUNT, Integer.parseInt(cloudNumInfo.get_cloudNote()));
            context.startService(i);
        } else if (cloudNumInfo == null) {
            // Builds form fields: data holds a JSON object with a one-number phoneNumbers array
            // and the phead client info. If building phead throws, the object is sent with
            // whatever fields were set.
            RequestParams params = new RequestParams();
            JSONObject shandle = new JSONObject();
            JSONArray markNumberList = new JSONArray();
            markNumberList.put(number);
            try {
                shandle.put("phoneNumbers", markNumberList);
                shandle.put("phead", InterceptHttpUtil.generateClientInfo(MmsApp.getApplication()));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("data", shandle);
            // 异步查询标记信息
            params.put("handle", "0");
            params.put("shandle", "0");
            // The current millisecond time is appended to the query URL, so each request URL
            // differs.
            mClient.post(InterceptNetUtil.S_QUERY_MARKTYPE_URL + System.currentTimeMillis(),
                    params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int httpcode, Header[] arg1, byte[] arg2) {
                            // A null body is ignored; otherwise only the first markList entry is
                            // used.
                            if (arg2 == null) {
                                return;
                            }
                            try {
                                JSONObject body = new JSONObject(new String(arg2, "utf-8"));
                                // 标记的结果列表
                                JSONArray resList = body.getJSONArray("markList");
                                if (resList != null && resList.length() > 0) {
                                    JSONObject json = (JSONObject) resList.get(0);
                                    // A missing markName, count or markType throws JSONException,
                                    // which is caught and shows nothing.
                                    json.getString("markName");
                                    int count = json.getInt("count");
                                    int markType = json.getInt("markType");
                                    // Same threshold as the cached path: count 16 shows the
                                    // overlay, 15 does not. The server result is not stored in the
                                    // cache here.
                                    if (count > 15) {
                                        Intent i = new Intent(context, PhoneFloatService.class);
                                        i.putExtra(PhoneManager.STRING_NUMBER, number);
                                        i.putExtra(PhoneManager.MARK_TYPE, markType);
                                        i.putExtra(PhoneManager.MARK_COUNT, count);
                                        context.startService(i);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        // Network or HTTP failures leave no overlay and no log.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                byte[] responseBody, Throwable error) {

                        }
                    });
        }
    }

    /** 停止实时查询浮窗 */
    public void stopFloatView(Context context) {
        // Logs only when debug logging is on, then stops PhoneFloatService whether or not it is
        // running.
        boolean isD = Loger.isD();
        if (isD) {
            Loger.e("PhoneManager=====>", "stopFloatView");
        }
        Intent i = new Intent(context, PhoneFloatService.class);
        context.stopService(i);
    }

}
