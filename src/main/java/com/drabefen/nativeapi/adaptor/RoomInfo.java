package com.drabefen.nativeapi.adaptor;

/**
 * 功能描述：房间信息结构体
 */
public class RoomInfo {
	/**
	 * Neither constant is read by the constructors here; callers decide which field holds them.
	 */
	public static final byte STATE_NONE = 0;
	public static final byte STATE_DONE = 1;

	/// 房间节点 ID
	public String roomNodeID;
	/// 房间节点根节点 ID
	public String roomSrvNodeID;
	/// 房间名称
	public String roomName;
	/// 房间 ID
	public long roomID;
	/// 用户 ID
	public long roomUserID;
	public String token;
	public long dwRoomUserCornet;
	/// 企业 ID
	public long roomAppID;
	/// 用户最大个数
	public long maxUserCount;
	/// 当前在线用户总数
	public long curUserCount;
	/// 开始时间
	public long startTime;
	/// 是否根据用户权限来配置会议权限
	public byte userRight;
	/// 房间公共音视频设置
	public byte userSrvAVSetting;
	/// 会议水印控制  0：不显示 1：显示
	public byte waterMarkState;
	/// 是否开启录制
	public byte enableRecord;
	/// 是否开启教师代发言
	public byte reservePresenterVideo;
	/// 是否开启有验证模式
	public int verifyMode;
	/// 是否为顶级节点
	public boolean isTopNode;
	/// 是否启用留言
	public byte enableChat;
	/// 是否启用私聊教师
	public byte enableP2PChat;
	/// 发言说话动态
	public byte enableVoiceMotivation;
	/// 是否启用公共聊天
	public byte enablePubChat;
	/// 是否要求开启前审核
	public byte enableChatCheck;
	/// 房间锁定
	public byte roomLock;
	/// 文件发送是否启用
	public byte enableSendFile;
	/// 是否启用保存白板
	public byte enableSaveWB;
	/// 房间模式
	public byte roomMode;
	public RoomServiceInfo[] lsService;

	public RoomInfo() {
		roomID = 0;
		maxUserCount = 0;
		curUserCount = 0;
	}

	/**
	 * Takes ints and widens them to long, so IDs or counts above Integer.MAX_VALUE cannot be
	 * passed here. Every other field keeps its Java default: null, 0 or false.
	 */
	public RoomInfo(String strRoomNodeID, String strRoomName, int roomID, int maxUserCount, int curUserCount) {
		this.roomNodeID = strRoomNodeID;
		this.roomName = strRoomName;
		this.roomID = roomID;
		this.maxUserCount = maxUserCount;
		this.curUserCount = curUserCount;
	}
}
