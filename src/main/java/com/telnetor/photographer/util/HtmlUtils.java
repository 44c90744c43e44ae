/*
 * Puts plain text on the system clipboard under a fixed label, replacing whatever primary clip was
 * there.
 */
package com.telnetor.photographer.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class HtmlUtils {
    public static  void CopyToClipboard(Context context, String content)  {
        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label",content);
        cm.setPrimaryClip(mClipData);
    }
}
