/*
 * Hands recipients, subject, text and existing attachments to whichever app handles a multi-item
 * send intent.
 */
package com.jb.zerosms.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class ShareUtil {

  public static void sendEmail(Context context, String[] emailArr, String subject,
      String text, String attachPaths) {
    // Does nothing without at least one recipient.
    if (emailArr == null || emailArr.length == 0)
      return;
    Intent msg = new Intent(Intent.ACTION_SEND_MULTIPLE);
    // NEW_TASK lets this start from a non-Activity context.
    msg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    msg.setType("plain/text");

    // put email to share
    msg.putExtra(Intent.EXTRA_EMAIL, emailArr);

    // put subject to share,null is prohibited
    if (subject != null)
      msg.putExtra(Intent.EXTRA_SUBJECT, subject);
    // put text to share,null is prohibited
    if (text != null)
      msg.putExtra(Intent.EXTRA_TEXT, text);

    // put attached files to share, multiple uriList
    if (attachPaths != null) {
      // Paths are semicolon-separated; missing files are skipped and the list is attached even if
      // empty.
      String[] attachPathArr = attachPaths.split(";");
      ArrayList<Uri> uriList = new ArrayList<Uri>();
      for (String path : attachPathArr) {
        File attachFile = new File(path);
        if (attachFile.exists()) {
          uriList.add(Uri.fromFile(attachFile));
        }
      }
      msg.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
    }

    // A failure to start, such as no app handling the intent, is swallowed, so callers get no
    // signal.
    try {
      context.startActivity(msg);
    } catch (Exception ignored) {
    }
  }
}
