/*
 * Builds WeChat share requests through the open SDK and sends them with an IWXAPI created for
 * BaseConfigureInfo.SHARE_W_SDK_APP_ID. The image senders wrap a bitmap in a WXImageObject with a
 * 120x120 thumbnail. The three video senders serialize a ShareUrl to JSON and URL-encode it into a
 * mini-program page path; they differ only in which ShareUrl fields are filled, the path target
 * and the scene. compressImage is separate: it compresses files with Luban off the main thread and
 * reports the first result through OnImageCompressListener.
 */
package cn.elbefen.third.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import cn.elbefen.declare.data.BaseConfigureInfo;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.third.entity.ShareUrl;
import cn.elbefen.third.utils.Util;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import top.zibin.luban.Luban;

public class ShareToWeiXin {

//WXObject:WXImageObject、WXWebpageObject、WXEmojiObject、WXTextObject、WXVoiceObject等


    //分享图片到朋友和朋友圈
    public static void shareWXImage(Context context, String title, String info, Bitmap bmp, int scene) {
        //初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject(bmp);

        //用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = title;
        msg.description = info;
        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        // The caller's bitmap is recycled here, after both the WXImageObject and the thumbnail
        // were made from it, so the caller must not draw or reuse it once this method returns.
        bmp.recycle();
        // The thumbnail bytes come from the local bmpToByteArray, which PNG-encodes the 120x120
        // copy.
        msg.thumbData = bmpToByteArray(thumbBmp);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The "img" prefix plus the millisecond clock gives each image request its own id, whereas
        // the video senders all send an empty transaction.
        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        //注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, BaseConfigureInfo.SHARE_W_SDK_APP_ID, true);
        // The request goes out only when registerApp succeeds; otherwise the method returns
        // silently and the caller gets no signal.
        boolean registerApp = api.registerApp(BaseConfigureInfo.SHARE_W_SDK_APP_ID);
        if (registerApp) {
            //调用api借口，发送数据到微信
            api.sendReq(req);
        }


    }



    //分享视频到微信
     public static boolean shareWeixin(Context context, String videoUrl, String title, Bitmap bitmap, String FileId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, BaseConfigureInfo.SHARE_W_SDK_APP_ID, true);
        // Here the registration result is ignored, so the returned boolean reflects only sendReq.
        api.registerApp(BaseConfigureInfo.SHARE_W_SDK_APP_ID);

        ShareUrl shareUrl = new ShareUrl();
        shareUrl.url = videoUrl;
        String json = new Gson().toJson(shareUrl);
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = videoUrl;// 兼容低版本的网页链接
        miniProgram.userName = NetConst.getAPPID();// 小程序原始id
        // With FileId "42" the path becomes /pacCommon/wxopen?target=OPEN_VIDEOS&ext=<URL-encoded
        // JSON>&fileId=42. Encoding the JSON keeps its quotes and braces from breaking the query
        // string, but FileId is appended as is.
        miniProgram.path = "/pacCommon/wxopen?target=OPEN_VIDEOS&ext=" + URLEncoder.encode(json) + "&fileId=" + FileId; // //小程序页面路径
        WXMediaMessage mediaMessage = new WXMediaMessage(miniProgram);
        mediaMessage.title = title; // // 小程序消息标题
        mediaMessage.description = "";// 小程序消息描述
        mediaMessage.thumbData = Util.bmpToByteArray(bitmap, true);  // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";  //用于唯一标识一个请求
        req.scene = 0;  // 分享到聊天界面
        req.message = mediaMessage;
        // The boolean is only sendReq's result; the user's later action is never reported, because
        // WXEntryActivity in this package finishes without reading any response.
        boolean isSuccess = api.sendReq(req);
        return isSuccess;
    }


    //分享直播视频到微信-分享到聊天
    public static boolean shareWeixinVideo(Context context, String liveId, String pullStreamM3u8Url, String title, Bitmap bitmap) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, BaseConfigureInfo.SHARE_W_SDK_APP_ID, true);
        api.registerApp(BaseConfigureInfo.SHARE_W_SDK_APP_ID);

        ShareUrl shareUrl = new ShareUrl();
        shareUrl.liveId = liveId;
        shareUrl.pullStreamM3u8Url = pullStreamM3u8Url;
        String json = new Gson().toJson(shareUrl);
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = pullStreamM3u8Url;// 兼容低版本的网页链接
        miniProgram.userName = NetConst.getAPPID();// 小程序原始id
        // For live video, ShareUrl carries liveId and pullStreamM3u8Url instead of url, the m3u8
        // address doubles as the fallback webpage, and the path has target OPEN_WEB@URL_21 with no
        // fileId.
        miniProgram.path = "/pacCommon/wxopen?target=OPEN_WEB@URL_21&ext=" + URLEncoder.encode(json); // //小程序页面路径
        WXMediaMessage mediaMessage = new WXMediaMessage(miniProgram);
        mediaMessage.title = title; // // 小程序消息标题
        mediaMessage.description = "";// 小程序消息描述
        mediaMessage.thumbData = Util.bmpToByteArray(bitmap, true);  // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";  //用于唯一标识一个请求
        req.scene = 0;  // 分享到聊天界面
        req.message = mediaMessage;
        boolean isSuccess = api.sendReq(req);
        return isSuccess;
    }

    //分享直播视频到微信--分享到朋友圈
    public static boolean shareWeixinFriendVideo(Context context, String liveId, String pullStreamM3u8Url, String title, Bitmap bitmap) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, BaseConfigureInfo.SHARE_W_SDK_APP_ID, true);
        api.registerApp(BaseConfigureInfo.SHARE_W_SDK_APP_ID);

        ShareUrl shareUrl = new ShareUrl();
        shareUrl.liveId = liveId;
        shareUrl.pullStreamM3u8Url = pullStreamM3u8Url;
        String json = new Gson().toJson(shareUrl);
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = pullStreamM3u8Url;// 兼容低版本的网页链接
        miniProgram.userName = NetConst.getAPPID();// 小程序原始id
        miniProgram.path = "/pacCommon/wxopen?target=OPEN_WEB@URL_21&ext=" + URLEncoder.encode(json); // //小程序页面路径
        WXMediaMessage mediaMessage = new WXMediaMessage(miniProgram);
        mediaMessage.title = title; // // 小程序消息标题
        mediaMessage.description = "";// 小程序消息描述
        mediaMessage.thumbData = Util.bmpToByteArray(bitmap, true);  // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";  //用于唯一标识一个请求
        // This scene value is the only difference from shareWeixinVideo.
        req.scene = 1;  // 分享到朋友圈
        req.message = mediaMessage;
        boolean isSuccess = api.sendReq(req);
        return isSuccess;
    }


    /**
     * 通过微信通道分享，多用于获取到截图后分享
     *
     * @param context
     * @param bmp            需要分享的原图
     * @param shareToFriend 1，朋友，其他，朋友圈
     */
    public static void shareWeiXinImage(Context context, Bitmap bmp, int shareToFriend) {
        // Unlike the other senders, this one never calls registerApp and discards the sendReq
        // result; the thumbnail is a 120x120 scaled copy of the bitmap.
        IWXAPI api = WXAPIFactory.createWXAPI(context, BaseConfigureInfo.SHARE_W_SDK_APP_ID, true);
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // Unlike shareWXImage, the source bitmap is not recycled here, so the caller keeps
        // ownership of it.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.message = msg;
        if (shareToFriend == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }


    /**
     * PNG is lossless, so the quality value 100 has no effect, and the byte count grows with pixel
     * count; shareWXImage passes only the 120x120 thumbnail.
     */
    public static byte[] bmpToByteArray(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 压缩图片
     *
     * @param context
     * @param photos                   压缩源
     * @param mOnImageCompressListener 压缩结果回调
     */
    public static void compressImage(Context context, List<String> photos, final OnImageCompressListener mOnImageCompressListener) {
        // Flowable.just emits the whole list as a single item. The first observeOn moves the map
        // onto an IO thread so Luban's blocking get() stays off the caller's thread, and the
        // second brings the result back to the main thread for the listener.
        Flowable.just(photos)
                .observeOn(Schedulers.io())
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull List<String> list) throws Exception {
                        // Luban compresses synchronously and returns the output files; any
                        // exception thrown here goes to the error consumer.
                        return Luban.with(context).load(list).get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(@NonNull List<File> list) throws Exception {
                        // Only the first compressed file is reported, even when several photos
                        // were passed; an empty result or a null listener gives no callback.
                        if (list.size() != 0) {
                            String filePath = list.get(0).getAbsolutePath();
                            if (mOnImageCompressListener != null) {
                                mOnImageCompressListener.onCompress(filePath);
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On failure only the stack trace is printed and the listener is never
                        // called.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Receives the absolute path of the first compressed file, on the main thread.
     */
    public interface OnImageCompressListener {
        void onCompress(String filePath);
    }
}
