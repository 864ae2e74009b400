package cn.elbefen.sso.service.push;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务
 */
public class SYPushService extends PushService {
}
