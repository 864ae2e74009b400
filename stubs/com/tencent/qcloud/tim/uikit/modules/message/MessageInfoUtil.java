package com.tencent.qcloud.tim.uikit.modules.message;

// Stand-in for TUIKit's MessageInfoUtil (com.tencent.qcloud.tim.uikit): builds messages to send
// and turns received IM messages into MessageInfo. As the app's copy does, custom messages the
// app's MessageCustomUtil says not to show are left out of the chat.

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.tencent.qcloud.tim.uikit.utils.MessageCustomUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        MessageInfo info = outgoing(msg, MessageInfo.MSG_TYPE_TEXT);
        info.setExtra(text);
        return info;
    }

    /**
     * An image message from a picked image: compressed, it is decoded scaled down and written as a
     * JPEG into the app's cache folder; otherwise the picked file itself (or a copy of the picked
     * content) is sent. Returns null when the image cannot be read.
     */
    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        String path = compressed ? compressedCopy(uri) : localPath(uri);
        if (path == null) {
            return null;
        }
        TIMMessage msg = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        msg.addElement(elem);
        MessageInfo info = outgoing(msg, MessageInfo.MSG_TYPE_IMAGE);
        info.setDataUri(Uri.fromFile(new File(path)));
        info.setExtra(TUIKit.getAppContext().getString(R.string.tim_image_message));
        return info;
    }

    /** The MessageInfo of a received or stored message, or null when it is not shown in a chat. */
    public static MessageInfo TIMMessage2MessageInfo(TIMMessage msg, boolean isGroup) {
        if (msg == null || msg.getElementCount() == 0) {
            return null;
        }
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setFromUser(msg.getSender());
        info.setSelf(msg.isSelf());
        info.setGroup(isGroup);
        info.setMsgTime(msg.timestamp());
        // Every message that is not revoked counts as sent here. TUIKit's utility also maps the
        // SDK's sending and failed states to MSG_STATUS_SENDING and MSG_STATUS_SEND_FAIL.
        info.setStatus(msg.isRevoked() ? MessageInfo.MSG_STATUS_REVOKE : MessageInfo.MSG_STATUS_SEND_SUCCESS);
        TIMElem elem = msg.getElement(0);
        if (elem.getType() == TIMElemType.Text) {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setExtra(((TIMTextElem) elem).getText());
        } else if (elem.getType() == TIMElemType.Image) {
            String path = ((TIMImageElem) elem).getPath();
            info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                info.setDataUri(TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path)));
            info.setExtra(TUIKit.getAppContext() == null ? "" : TUIKit.getAppContext().getString(R.string.tim_image_message));
        } else {
            byte[] data = ((TIMCustomElem) elem).getData();
            String payload = data == null ? "" : new String(data, StandardCharsets.UTF_8);
            if (!MessageCustomUtil.isNeedShowCustomMessage(payload)) {
                return null;
            }
            info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
            info.setExtra(payload);
        }
        return info;
    }

    public static List<MessageInfo> TIMMessages2MessageInfos(List<TIMMessage> msgs, boolean isGroup) {
        List<MessageInfo> infos = new ArrayList<>();
        for (TIMMessage msg : msgs) {
            MessageInfo info = TIMMessage2MessageInfo(msg, isGroup);
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }

    private static MessageInfo outgoing(TIMMessage msg, int type) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setMsgType(type);
        info.setSelf(true);
        info.setFromUser(TIMManager.getInstance().getLoginUser());
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        info.setMsgTime(System.currentTimeMillis() / 1000);
        return info;
    }

    private static String compressedCopy(Uri uri) {
        Bitmap bitmap = ImageUtil.getBitmapFormPath(uri);
        if (bitmap == null) {
            return null;
        }
        File file = cacheFile(".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private static String localPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = cacheFile("");
        try {
            InputStream in = TUIKit.getAppContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private static File cacheFile(String suffix) {
        File dir = new File(TUIKit.getAppContext().getCacheDir(), "tim_images");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + suffix);
    }
}
