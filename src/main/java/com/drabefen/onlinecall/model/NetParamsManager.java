/*
 * Holds network settings loaded from the app's network.xml asset and the installed version name,
 * and derives request credentials from them. initNetWorkAsset fills the fields; getAuthorization
 * turns the oauth id and value into a Basic header, and the sign methods produce an uppercase MD5
 * hex string over the key, version and current time. Each sign call stores its time in timestamp,
 * which getTimestamp and the login event then report, so a sign and its timestamp must be read as
 * a pair before another sign call overwrites it.
 */
package com.drabefen.onlinecall.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drabefen.onlinecall.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NetParamsManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NetParamsManager instance;

    /**
     * Stays empty until network.xml supplies appKey; initNetWorkAsset uses the empty value to
     * decide whether to load.
     */
    private String appkey = "";

    private String version;
    /**
     * Time of the most recent sign call in epoch milliseconds, 0 until one has run.
     */
    private long timestamp;

    private String serverOauth;
    private String serverInterface;

    private String onlineServerInterface;
    private String oauthId;
    private String oauthValue;
    private String privateOauthId;
    private String privateOauthValue;

    private NetParamsManager() {
    }

    public static NetParamsManager getInstance() {
        if (instance == null) {
            instance = new NetParamsManager();
        }
        return instance;
    }

    /**
     * Hex-encodes the MD5 digest of the string's platform-default bytes, and returns an empty
     * string if MD5 is unavailable.
     */
    private String md5(String signcontent) {
        String mstring = "";
        try {
            final String MD5 = "MD5";
            MessageDigest sMessageDigest = MessageDigest.getInstance(MD5);
            sMessageDigest.update(signcontent.getBytes());
            byte[] resultBytes = sMessageDigest.digest();
            StringBuilder buf = new StringBuilder();
            int num;
            for (byte resultByte : resultBytes) {
                // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example byte
                // -1 becomes 255 and prints as ff.
                num = resultByte;
                if (num < 0) {
                    num += 256;
                }
                // Values under 16 give one hex digit, so the leading zero keeps each byte at two
                // characters: 10 becomes 0a, and the 16-byte digest always yields 32 characters.
                if (num < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(num));
            }
            mstring = buf.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.loge(e.toString());
        }
        return mstring;
    }

    // Reads the server settings from assets/network.xml once
    public void initNetWorkAsset(Context context) {
        // Parsing happens only while appkey is empty, so once network.xml supplies a non-empty
        // appKey later calls return at once; if the asset has no appKey text, each call parses
        // again.
        if ("".equals(appkey)) {
            try {
                // If the package lookup fails, version stays null and the sign methods concatenate
                // it as the text null.
                version = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.loge(e.toString());
            }
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = factory.newPullParser();
                // try-with-resources closes the asset stream even when parsing throws.
                try (InputStream open = context.getAssets().open("network.xml")) {
                xmlPullParser.setInput(open, "utf-8");
                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        // nextText reads an element's text and moves to its end tag; a repeated
                        // tag overwrites the earlier value, and unknown tags are skipped.
                        case XmlPullParser.START_TAG:
                            switch (xmlPullParser.getName()) {
                                case "serverOauth":
                                    serverOauth = xmlPullParser.nextText();
                                    break;
                                case "serverInterface":
                                    serverInterface = xmlPullParser.nextText();
                                    break;
                                case "oauthId":
                                    oauthId = xmlPullParser.nextText();
                                    break;
                                case "oauthValue":
                                    oauthValue = xmlPullParser.nextText();
                                    break;
                                case "privateOauthId":
                                    privateOauthId = xmlPullParser.nextText();
                                    break;
                                case "privateOauthValue":
                                    privateOauthValue = xmlPullParser.nextText();
                                    break;
                                case "appKey":
                                    appkey = xmlPullParser.nextText();
                                    break;
                                case "onlineServerInterface":
                                    onlineServerInterface = xmlPullParser.nextText();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case XmlPullParser.END_TAG:

                            break;
                        default:
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
                }
            } catch (XmlPullParserException | IOException e) {
                // A parse or read error ends the loop, fields read before it keep their values,
                // and the others stay as they were.
                LogUtils.loge(e.toString());
            }
        }
    }

    public String getAppkey() {
        return appkey;
    }

    public String getVersion() {
        return version;
    }

    public String getServerOauth() {
        return serverOauth;
    }

    public String getServerInterface() {
        return serverInterface;
    }

    public String getOauthId() {
        return oauthId;
    }

    public String getOauthValue() {
        return oauthValue;
    }

    public String getPrivateOauthId() {
        return privateOauthId;
    }

    public String getPrivateOauthValue() {
        return privateOauthValue;
    }

    public String getOnlineServerInterface() {
        return onlineServerInterface;
    }

    /**
     * Requires oauthId and oauthValue to be loaded, since concat throws NullPointerException if
     * either is null. Example: id a and value b give a:b, encoded as YTpi, so the header is Basic
     * YTpi.
     */
    public String getAuthorization() {
        String idAndValue = oauthId.concat(":").concat(oauthValue);
        byte[] encodeData = Base64.encodeBase64(idAndValue.getBytes());
        return "Basic ".concat(new String(encodeData));
    }

    /**
     * Reports the timestamp of the latest sign call, or 0 if none has run, so it pairs with a sign
     * only when built after it.
     */
    private JSONObject getLoginEvent() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", "login");
            object.put("time", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds the sign as the uppercase MD5 of appkey + appkey + version + current time.
     *
     * @return the MD5 sign
     */
    private String getSign() {
        // Stored before hashing so getTimestamp returns the exact time used inside this sign.
        timestamp = System.currentTimeMillis();
        String ss = appkey + version + timestamp;
        // The key appears twice: with appkey k, version 1.0 and time 1000, the hashed text is
        // kk1.01000.
        return md5(appkey + ss);
    }

    /**
     * Builds the sign as the uppercase MD5 of appKey + appKey + version + current time.
     *
     * @param appKey the app key to sign with
     * @return the MD5 sign
     */
    public String getSign(String appKey) {
        // Works like the private getSign but with a caller-supplied key, and it also overwrites
        // timestamp.
        timestamp = System.currentTimeMillis();
        String ss = appKey + version + timestamp;
        return md5(appKey + ss);
    }

    /**
     * Same form as getSign(String), but a fixed version literal replaces the installed version
     * name, so the result does not depend on the installed version.
     */
    public String getRegularSign(String appKey) {
        timestamp = System.currentTimeMillis();
        String ss = appKey + "5.1.1.12" + timestamp;
        return md5(appKey + ss);
    }

    public long getTimestamp() {
        return timestamp;
    }
}
