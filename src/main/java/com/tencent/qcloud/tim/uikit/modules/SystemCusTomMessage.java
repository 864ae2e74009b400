package com.tencent.qcloud.tim.uikit.modules;

/**
 * A live room's system message: the custom message payload {"msgData":{...}} carrying a product
 * to show over the live picture.
 */
public class SystemCusTomMessage {
    public msgData msgData;
}
