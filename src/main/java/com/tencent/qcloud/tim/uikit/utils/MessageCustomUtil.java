/*
 * Reads the JSON in a custom message's extra data and answers questions about it. Each parsing
 * method first parses the text into MessageCustomInfo to read type. Only for types whose payload
 * it needs does it parse the same text again into the matching class, such as SystemCustomInfo or
 * GoodsInfo. The type strings decide three things: whether a message is kept or shown, which
 * numeric message type it gets, and what preview text the conversation list uses. Every parsing
 * method except getCustomMessageType catches exceptions and returns a fallback value.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.text.TextUtils;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.GoodsInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.LiveCustomInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.MedicalRecordsInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.OcrCustomInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.PreConsultationInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.QuestionRemindInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.SecurityProgramInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.SystemCustomInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.SystemNoticeInfo;
import com.tencent.qcloud.tim.uikit.modules.info.MessageCustomInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * 自定义消息的解析与判断工具类
 */
public class MessageCustomUtil {
	/**
	 * Each constant is the exact value of the top-level type field in the JSON. The switches and
	 * comparisons below match these strings, so changing a value changes which messages every
	 * method recognises.
	 */
	public static final String MESSAGE_CUSTOM_LIVE_STATUS_NOTIFY = "LIVE_STATUS_NOTIFY";
	public static final String MESSAGE_CUSTOM_TW_RPLIST = "TW_RPLIST";
	public static final String MESSAGE_CUSTOM_TW_QUESTION = "TW_QUESTION";
	public static final String MESSAGE_CUSTOM_SYS_PLAIN = "SYS_PLAIN";
	public static final String MESSAGE_CUSTOM_TW_WAIT_FOR_ACCEPT = "TW_WAIT_FOR_ACCEPT";
	public static final String MESSAGE_CUSTOM_TW_STATUS_CHANGED = "TW_STATUS_CHANGED";
	public static final String MESSAGE_CUSTOM_TW_WAIT_FOR_FINISH = "TW_WAIT_FOR_FINISH";
	public static final String MESSAGE_CUSTOM_TW_FORWARD = "FORWARD";
	public static final String MESSAGE_SYS_NOTICE = "SYS_NOTICE";
	public static final String MESSAGE_OCR = "OCR";
	public static final String MESSAGE_RECOMMEND_MALL = "GOODS"; //商品推荐
	public static final String MESSAGE_PRECONSULTATIONL = "PRECONSULTATION";//患者预问诊
	public static final String MESSAGE_SECURITYPROGRAM = "ENSUREPLANTJ";//保障方案卡片消息
	public static final String MESSAGE_MEDICALRECORDS = "MEDICAL_RECORDS";//病历卡片消息

	/**
	 * Decides whether a custom message is kept. show must be 1, and the listed card types always
	 * qualify. SYS_PLAIN and TW_WAIT_FOR_ACCEPT qualify only with a non-empty content.info.doctor,
	 * and SYS_NOTICE only with non-empty notice content. Anything else, including a parse
	 * exception, gives false. Unlike isNeedShowCustomMessage, this keeps TW_STATUS_CHANGED
	 * whatever its status.
	 */
	public static boolean isNeedCustomMessage(String data) {
		boolean isNeed = false;
		try {
			MessageCustomInfo messageCustomInfo = new MessageCustomInfo();
			messageCustomInfo = GsonUtil.GsonToBean(data, MessageCustomInfo.class);
			if (1 == messageCustomInfo.show) {
				// A null type makes this String switch throw NullPointerException, which the catch
				// turns into false.
				switch (messageCustomInfo.type) {
					case MESSAGE_CUSTOM_LIVE_STATUS_NOTIFY:
					case MESSAGE_CUSTOM_TW_RPLIST:
					case MESSAGE_CUSTOM_TW_QUESTION:
					case MESSAGE_CUSTOM_TW_STATUS_CHANGED:
					case MESSAGE_CUSTOM_TW_WAIT_FOR_FINISH:
					case MESSAGE_CUSTOM_TW_FORWARD:
					case MESSAGE_OCR:
                    case MESSAGE_RECOMMEND_MALL:
                    case MESSAGE_PRECONSULTATIONL:
                    case MESSAGE_SECURITYPROGRAM:
                    case MESSAGE_MEDICALRECORDS:
						isNeed = true;
						break;
					case MESSAGE_CUSTOM_SYS_PLAIN:
					case MESSAGE_CUSTOM_TW_WAIT_FOR_ACCEPT:
						SystemCustomInfo systemCustomInfo = new SystemCustomInfo();
						systemCustomInfo = GsonUtil.GsonToBean(data, SystemCustomInfo.class);
						// TextUtils.isEmpty treats null and "" alike, so a message with no doctor
						// text is dropped.
						if (!TextUtils.isEmpty(systemCustomInfo.content.info.doctor))
							isNeed = true;
						break;
					case MESSAGE_SYS_NOTICE:
						SystemNoticeInfo systemNoticeInfo = new SystemNoticeInfo();
						systemNoticeInfo = GsonUtil.GsonToBean(data, SystemNoticeInfo.class);
						if (!TextUtils.isEmpty(systemNoticeInfo.content.info.doctor.content))
							isNeed = true;
						break;
					default:
						isNeed = false;

				}
			}
		} catch (Exception e) {
			return isNeed;
		}
		return isNeed;
	}

	/**
	 * Makes the same checks as isNeedCustomMessage with two differences: TW_STATUS_CHANGED depends
	 * on its status, and a parse exception returns true, so unreadable data is shown. Null or
	 * empty data returns false before any parsing.
	 */
	public static boolean isNeedShowCustomMessage(String data) {
		boolean isNeed = false;
		if (TextUtils.isEmpty(data)) return isNeed;
		try {
			MessageCustomInfo messageCustomInfo = new MessageCustomInfo();
			messageCustomInfo = GsonUtil.GsonToBean(data, MessageCustomInfo.class);
			if (1 == messageCustomInfo.show) {
				// A null type throws here, and the catch turns that into true.
				switch (messageCustomInfo.type) {
					case MESSAGE_CUSTOM_LIVE_STATUS_NOTIFY:
					case MESSAGE_CUSTOM_TW_RPLIST:
					case MESSAGE_CUSTOM_TW_QUESTION:
					case MESSAGE_CUSTOM_TW_WAIT_FOR_FINISH:
					case MESSAGE_CUSTOM_TW_FORWARD:
					case MESSAGE_OCR:
					case MESSAGE_RECOMMEND_MALL:
					case MESSAGE_PRECONSULTATIONL:
					case MESSAGE_SECURITYPROGRAM:
					case MESSAGE_MEDICALRECORDS:
						isNeed = true;
						break;
					case MESSAGE_CUSTOM_SYS_PLAIN:
					case MESSAGE_CUSTOM_TW_WAIT_FOR_ACCEPT:
						SystemCustomInfo systemCustomInfo = new SystemCustomInfo();
						systemCustomInfo = GsonUtil.GsonToBean(data, SystemCustomInfo.class);
						if (!TextUtils.isEmpty(systemCustomInfo.content.info.doctor))
							isNeed = true;
						break;
					case MESSAGE_SYS_NOTICE:
						SystemNoticeInfo systemNoticeInfo = new SystemNoticeInfo();
						systemNoticeInfo = GsonUtil.GsonToBean(data, SystemNoticeInfo.class);
						if (!TextUtils.isEmpty(systemNoticeInfo.content.info.doctor.content))
							isNeed = true;
						break;
					case MESSAGE_CUSTOM_TW_STATUS_CHANGED:
						SystemCustomInfo twStatusChangeInfo = new SystemCustomInfo();
						twStatusChangeInfo = GsonUtil.GsonToBean(data, SystemCustomInfo.class);
						// Statuses 2, 3, 5 and 6 are hidden and any other status is shown. For
						// example, status 5 gives false and status 4 gives true.
						if (2 == twStatusChangeInfo.content.status || 6 == twStatusChangeInfo.content.status
								|| 3 == twStatusChangeInfo.content.status || 5 == twStatusChangeInfo.content.status)
							isNeed = false;
						else
							isNeed = true;
						break;
					default:
						isNeed = false;

				}
			}
		} catch (Exception e) {
			isNeed = true;
		}
		return isNeed;
	}

	/**
	 * 根据自定义消息的 type 返回对应的消息类型，未知类型保持原消息类型
	 */
	public static int getCustomMessageType(MessageInfo msg) {
		// Starting from the message's own type means an unrecognised custom type leaves it
		// unchanged.
		int msgType = msg.getMsgType();
		// There is no try here: a null extra or a null type makes this method throw, and the
		// exception reaches the caller.
		String customData = msg.getExtra().toString();
		MessageCustomInfo messageCustomInfo = new MessageCustomInfo();
		messageCustomInfo = GsonUtil.GsonToBean(customData, MessageCustomInfo.class);
		String customtype = messageCustomInfo.type;

		// Each known type gets a fixed code, 8193 to 8201 and then 8208 to 8212; no type is mapped
		// to 8202 through 8207.
		switch (customtype) {
			case MESSAGE_CUSTOM_LIVE_STATUS_NOTIFY:
				msgType = 8193;
				break;
			case MESSAGE_CUSTOM_TW_QUESTION:
				msgType = 8194;
				break;
			case MESSAGE_CUSTOM_SYS_PLAIN:
				msgType = 8195;
				break;
			case MESSAGE_CUSTOM_TW_RPLIST:
				msgType = 8196;
				break;
			case MESSAGE_CUSTOM_TW_WAIT_FOR_ACCEPT:
				msgType = 8197;
				break;
			case MESSAGE_CUSTOM_TW_STATUS_CHANGED:
				msgType = 8198;
				break;
			case MESSAGE_CUSTOM_TW_WAIT_FOR_FINISH:
				msgType = 8199;
				break;
			case MESSAGE_CUSTOM_TW_FORWARD:
				msgType = 8200;
				break;
			case MESSAGE_SYS_NOTICE:
				msgType = 8201;
				break;
			case MESSAGE_OCR:
				msgType = 8208;
				break;
			case MESSAGE_RECOMMEND_MALL:
				msgType = 8209;
				break;
            case MESSAGE_PRECONSULTATIONL:
                msgType = 8210;
                break;
            case MESSAGE_SECURITYPROGRAM:
                msgType = 8211;
                break;
            case MESSAGE_MEDICALRECORDS:
                msgType = 8212;
                break;
            default:
                break;
		}
		return msgType;
	}

	/**
	 * 判读是否是直播状态切换的自定义消息
	 */
	public static boolean isStatusChangeCustomMessage(String data) {
		// Returns true only when type is LIVE_STATUS_NOTIFY and content.type is status_change. A
		// null type, content or content.type throws inside the try and gives false.
		boolean res = false;
		try {
			MessageCustomInfo messageCustomInfo = new MessageCustomInfo();
			messageCustomInfo = GsonUtil.GsonToBean(data, MessageCustomInfo.class);
			if (messageCustomInfo.type.equals(MESSAGE_CUSTOM_LIVE_STATUS_NOTIFY)
					&& messageCustomInfo.content.type.equals("status_change")) {
				res = true;
			}
		} catch (Exception e) {
			return res;
		}
		return res;
	}

	/**
	 * 判读是否是图文问诊消息
	 */
	public static boolean isQuestionCustomMessage(String data) {
		boolean res = false;
		try {
			MessageCustomInfo messageCustomInfo = new MessageCustomInfo();
			messageCustomInfo = GsonUtil.GsonToBean(data, MessageCustomInfo.class);
			// Only the type is checked and show is ignored, so a TW_QUESTION message with show 0
			// still returns true.
			if (messageCustomInfo.type.equals(MESSAGE_CUSTOM_TW_QUESTION)) {
				res = true;
			}
		} catch (Exception e) {
			return res;
		}
		return res;
	}

	/**
	 * 判读是否是图文问诊结束（状态 3、5、6）的自定义消息
	 */
	public static boolean isQuestionFinishCustomMessage(String data) {
		boolean res = false;
		try {
			SystemCustomInfo systemCustomInfo = new SystemCustomInfo();
			systemCustomInfo = GsonUtil.GsonToBean(data, SystemCustomInfo.class);
			// Status 3, 5 or 6 gives true and any other status gives false. Status 2 is not
			// treated as finished here, although isNeedShowCustomMessage hides it.
			if (systemCustomInfo.type.equals(MESSAGE_CUSTOM_TW_STATUS_CHANGED)) {
				if (3 == systemCustomInfo.content.status || 5 == systemCustomInfo.content.status
						|| 6 == systemCustomInfo.content.status)
					res = true;
			}
		} catch (Exception e) {
			return res;
		}
		return res;
	}

	/**
	 * 对会话列表的自定义消息进行转换成文字显示
	 */
	public static String getContentFromCustomMessageWithConversation(MessageInfo msg) {
		try {
			String messageContent;
			MessageCustomInfo messageCustomInfo = new MessageCustomInfo();
			messageCustomInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), MessageCustomInfo.class);
			// The live branch needs both type and content.type to match, so other
			// LIVE_STATUS_NOTIFY messages fall to the final else and show the raw extra text.
			// Short-circuit evaluation means content.type is read only for that type.
			if ((messageCustomInfo.type.equals(MESSAGE_CUSTOM_LIVE_STATUS_NOTIFY) && messageCustomInfo.content.type.equals("status_change")) ||
					(messageCustomInfo.type.equals(MESSAGE_CUSTOM_TW_STATUS_CHANGED)) || messageCustomInfo.type.equals(MESSAGE_CUSTOM_SYS_PLAIN)) {
				SystemCustomInfo systemCustomInfo = new SystemCustomInfo();
				systemCustomInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), SystemCustomInfo.class);
				messageContent = systemCustomInfo.content.info.doctor;
			} else if (messageCustomInfo.type.equals(MESSAGE_CUSTOM_TW_QUESTION) || messageCustomInfo.type.equals(MESSAGE_CUSTOM_TW_WAIT_FOR_FINISH)) {
				messageContent = "[图文问诊]";
			} else if (messageCustomInfo.type.equals(MESSAGE_CUSTOM_TW_RPLIST))
				messageContent = "[处方清单]";
			else if (messageCustomInfo.type.equals(MESSAGE_CUSTOM_TW_FORWARD))
				messageContent = "[处方审核失败]";
			else if (messageCustomInfo.type.equals(MESSAGE_CUSTOM_TW_WAIT_FOR_ACCEPT)) {
				// TW_WAIT_FOR_ACCEPT is read through QuestionRemindInfo rather than
				// SystemCustomInfo, though both supply content.info.doctor as the preview.
				QuestionRemindInfo questionRemindInfo = new QuestionRemindInfo();
				questionRemindInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), QuestionRemindInfo.class);
				messageContent = questionRemindInfo.content.info.doctor;
			} else if (messageCustomInfo.type.equals(MESSAGE_SYS_NOTICE)) {
				SystemNoticeInfo systemNoticeInfo = new SystemNoticeInfo();
				systemNoticeInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), SystemNoticeInfo.class);
				messageContent = systemNoticeInfo.content.info.doctor.content;
			} else if (messageCustomInfo.type.equals(MESSAGE_OCR)) {
				OcrCustomInfo ocrCustomInfo = new OcrCustomInfo();
				ocrCustomInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), OcrCustomInfo.class);
				messageContent = ocrCustomInfo.content.recordName;
			} else if (messageCustomInfo.type.equals(MESSAGE_RECOMMEND_MALL)) {
                GoodsInfo goodsInfo = new GoodsInfo();
                goodsInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), GoodsInfo.class);
                messageContent = goodsInfo.content.goodsName;
            } else if (messageCustomInfo.type.equals(MESSAGE_PRECONSULTATIONL)) {
                PreConsultationInfo preConsultationInfo = new PreConsultationInfo();
                preConsultationInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), PreConsultationInfo.class);
                messageContent = preConsultationInfo.content.questionName;
            } else if (messageCustomInfo.type.equals(MESSAGE_SECURITYPROGRAM)) {
				SecurityProgramInfo securityProgramInfo = new SecurityProgramInfo();
				securityProgramInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), SecurityProgramInfo.class);
				messageContent = securityProgramInfo.content.setMealName;
			} else if (messageCustomInfo.type.equals(MESSAGE_MEDICALRECORDS)) {
                MedicalRecordsInfo medicalRecordsInfo = new MedicalRecordsInfo();
                medicalRecordsInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), MedicalRecordsInfo.class);
                messageContent = medicalRecordsInfo.content.title;
            } else
				messageContent = msg.getExtra().toString();
			return messageContent;
		} catch (Exception e) {
			// A parse error or a null nested field also falls back to the raw extra text.
			return msg.getExtra().toString();
		}
	}


	/**
	 * 判断是否是系统通知消息
	 */
	public static boolean isSystemNoticeInfo(MessageInfo msg) {
		boolean res = false;
		try {
			MessageCustomInfo messageCustomInfo = new MessageCustomInfo();
			messageCustomInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), MessageCustomInfo.class);
			// Compares only the type; unlike isNeedShowCustomMessage, it does not check show or
			// the notice content.
			res = messageCustomInfo.type.equals(MESSAGE_SYS_NOTICE);
		} catch (Exception e) {
			return res;
		}
		return res;
	}

	/**
	 * Values from 0 to 99 are printed as numbers, and anything above 99 becomes "···". For
	 * example, 99 gives "99" and 100 gives "···". Negative values are not clamped, so -1 gives
	 * "-1".
	 */
	public static String getCommonUnRead(int unRead) {
		String unReadNumber = String.valueOf(unRead);
		if (unRead > 99) {
			unReadNumber = "···";
		}
		return unReadNumber;
	}

	/**
	 * This accepts both "live" and LIVE_STATUS_NOTIFY as the type. Other types and parse errors
	 * give "".
	 */
	public static String getResourceIDFromStatusChangeCustomMessage(MessageInfo msg) {
		String resourceId = "";
		try {
			MessageCustomInfo messageCustomInfo = new MessageCustomInfo();
			messageCustomInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), MessageCustomInfo.class);
			// content.type must also be status_change; the resource is then read by parsing the
			// same text again as LiveCustomInfo.
			if ((messageCustomInfo.type.equals("live") || messageCustomInfo.type.equals(MESSAGE_CUSTOM_LIVE_STATUS_NOTIFY))
					&& messageCustomInfo.content.type.equals("status_change")) {
				LiveCustomInfo liveCustomInfo = new LiveCustomInfo();
				liveCustomInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), LiveCustomInfo.class);
				resourceId = liveCustomInfo.content.resource;
			}

		} catch (Exception e) {
			return resourceId;
		}
		return resourceId;
	}
}
