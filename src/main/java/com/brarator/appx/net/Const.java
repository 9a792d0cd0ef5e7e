/*
 * Holds the server-address override, the status codes and the request-type ids shared by the
 * networking classes. NO_NETWORK and SERVER_DATA_FORMAT_ERROR reach NetObserver.notifyError.
 * SUCCESS2 is the progress value that NetManager routes to getResult. BACK_SUCCESS is compared
 * with the "result" field of each reply, and the action ids serve as Request types, which
 * NetManager uses to turn away a second in-flight request of the same type.
 */
package com.brarator.appx.net;

/**
 * <H1>Const</H1>
 * 服务返回数据常量
 *
 */
public class Const {
	/**
	 * 服务器地址：设置了 appx.server（如 http://127.0.0.1:8080）时，以它替换地址的协议、主机和端口
	 */
	public static String server(String url) {
		// The property is read on each call, but Action calls this once while initialising its
		// static BASE, so it must be set before Action is loaded.
		String server = System.getProperty("appx.server");
		return server == null ? url : url.replaceFirst("^http://[^/]+", server);
	}

	/**
	 * 无网络
	 */
	public static final int NO_NETWORK = 15;
	
	/**
	 * 服务返回的数据格式时错误的
	 */
	public static final int SERVER_DATA_FORMAT_ERROR = 16;
	
	
	public static final int SUCCESS = 1000;
	
	/**
	 * NetManager publishes this value when a reply's result flag matches BACK_SUCCESS, and
	 * onProgressUpdate sends only this code to getResult.
	 */
	public static final int SUCCESS2 = 0;
	
	
	/**
	 * Compared as a string with the reply's "result" field, so a numeric 1 read through getString
	 * gives "1" and does not match.
	 */
	public static final String BACK_SUCCESS = "01";
	
	public static final int Result_Login = -999;
	
	/**
	 * 需要登录
	 */
	public static final int NEED_LOGIN = 405;
	
	//user action
	/**
	 * 登录操作
	 */
	public static final int LOGIN_ACTION = 274;
	
	/**
	 * 退出登录操作
	 */
	public static final int LOGIN_OUT = 275;
	
	/**
	 * 获取新闻分类
	 */
	public static final int GET_NEWS_CATEGORY = 276;
	
	/**
	 * 获取分类下新闻
	 */
	public static final int GET_NEWS_BY_CATEGORY_ID = 277;
	
	/**
	 * 获取用户列表
	 */
	public static final int GET_USER_LIST_ACTION = 278;
	
	/**
	 * 修改密码
	 */
	public static final int CHANGE_PASSWORD_ACTION = 279;
	
	/**
	 * 获取某个分类下的人工分析
	 */
	public static final int GET_MANUAL_BY_CATEGORY_ID_ACTION = 280;
	
	/**
	 * 添加人工分析收藏
	 */
	public static final int ADD_MANUAL_COLLECT_ACTION = 281;
	
	/**
	 * 删除人工分析收藏
	 */
	public static final int DEL_MANUAL_COLLECT_ACTION = 282;
	
	/**
	 * 获取个人中心数据
	 */
	public static final int GET_APP_USER_CENTER_ACTION = 283;
	
	/**
	 * 获取个人信息
	 */
	public static final int GET_APP_USER_INFO_ACTION = 284;
	
	/**
	 * 获取我的收藏
	 */
	public static final int GET_MY_COLLECT_ACTION = 285;
	
	/**
	 * 获取我的发起
	 */
	public static final int GET_MY_ISSUE_ACTION = 286;
	
	/**
	 * 获取我的参与
	 */
	public static final int GET_MY_JOIN_ACTION = 287;
	
	/**
	 * 获取所有活动
	 */
	public static final  int GET_ALL_EVENTS_ACTION = 288;
	
	/**
	 * 获取投票详情 
	 */
	public static final int GET_VOTE_DETAIL_ACTION = 289;
	
	/**
	 * 投票
	 */
	public static final int VOTE_POLL_ACTION = 290;
	
	/**
	 * 获取任务详情
	 */
	public static final int GET_TASK_DETAIL_ACTION = 291;
	
	/**
	 * 申请任务
	 */
	public static final int TASK_APPLY_ACTION = 292;
	
	/**
	 * 取消申请
	 */
	public static final int TASK_DISAPPLY_ACTION = 293;
	
	/**
	 * 雇佣任务
	 */
	public static final int TASK_EMPLOY_ACTION = 294;
	
	/**
	 * 为任务评分
	 */
	public static final int TASK_GRADE_ACTION = 295;
	
	/**
	 * 常量
	 */
	public static final int GET_CONSTANT_ACTION = 296;
	
	/**
	 * 查看我的消息
	 */
	public static final int GET_LIST_MESSAGE_ACTION = 297;
	
	/**
	 * 删除消息
	 */
	public static final int DELETE_MESSAGE_ACTION = 298;
	
	/**
	 * 获取留言
	 */
	public static final int GET_NEWS_REPLY_ACTION = 299;
	
	/**
	 * 登出
	 */
	public static final int LOGOUT_ACTION = 300;
	
	/**
	 * 人工分析搜索
	 */
	public static final int MANUAL_SEARCH_ACTION = 301;
	
	/**
	 * 获取新闻分类
	 */
	public static final int GET_NEWS_CATEGORY_LIST_ACTION = 302;
	
	/**
	 * 删除新闻收藏
	 */
	public static final int DEL_NEWS_COLLECT_ACTION = 303;
	
	/**
	 * 添加新闻收藏
	 */
	public static final int ADD_NEWS_COLLECT_ACTION = 304;
	
	/**
	 * 关闭用户任务
	 */
	public static final int CLOSE_TASK_ACTION = 305;
	
	/**
	 * 发送离线消息
	 */
	public static final int SEND_OFFLINE_MESSAGE_ACTION = 306;
}
