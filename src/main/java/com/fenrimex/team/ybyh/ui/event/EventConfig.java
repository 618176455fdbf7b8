package com.fenrimex.team.ybyh.ui.event;

/**
 * Constant order sets ordinal() and the order of values(). Code relying on ordinals breaks if
 * constants are reordered or inserted in the middle, so append new ones at the end.
 */
public enum  EventConfig {
    ACCOUNTLOGINSUCC, //登录成功
    EXIT_LOGIN,//退出登入
    ADDRESS_ADD,//新增地址
    PUNCH_SUCCESS,//打卡成功
    EDIT_GROUP_MEMBER_SUC,//管理团队成员变更
    BUY_COURSE_SUC,//购买课程成功
    GET_TOTAL_INTEGRAL,//刷新总积分
    ADD_OR_EDIT_STORE,//新增门店成功
    DESK_USER_PAY_SUC,//从用户买单页面购买回来
    DESK_STATE_LIST,//桌台状态
    DESK_EVENT_RETURN,//点击某个桌台 返回首页
    REFRESH_ORDER_TITLE,//更新订单状态栏
    /**
     * The three connection states are separate constants; the 1/2/3 in the comment is not their
     * ordinal, which starts at 0.
     */
    BLUTH_CONNECT_SUCCESS,//蓝牙连接  1、成功 2、连接 3.失败
    BLUTH_CONNECT_CONNETING,//蓝牙连接  1、成功 2、连接 3.失败
    BLUTH_CONNECT_FAILD,//蓝牙连接  1、成功 2、连接 3.失败
    REFRESH_VIDEO,//刷新视频
    HOMEVIDEO_START,//视频可以开始
    RELEASE_CHOICE_GOODS, //选择完我的商品，直接跳转发布视频界面
    REFRESH_GOODS,//刷新商品
    /**
     * The name is spelled as it stands; renaming the constant changes its name() string and every
     * reference to it.
     */
    RRESH_GOODS_MANAGER_STATE,   //刷新商品管理
    DIFFERENCE_PRICE,   //拉新词成功后，获取差价
    SNAP_DETAIL,//网络请求评论拿到数据
    CP_CREATE_SUC,//新建成功
    CP_EDIT_SUC,//编辑成功
    VOTE_GOTOHOME,//由其他界面跳转到首页的Tab，应该拿掉返回箭头
    REFRESH_VOTE_STATE,//刷新投票、作品状态
    REFRESH_JOB_LIST,//刷新人才列表
    REFRESH_JOB_RELEASE_TOP_SUCCESS,//人才界面右上角发布成功进来的发现
    APPLICATION_BINDCODE_SUC,//绑定邀请码
    VOTE_GIFT_BUY_SUC,//投票礼券购买成功
    GOODS_BUY_SUC_MARKET,//商场购买成功进入
    GOODS_BUY_SUC_MARKET_NOPAY,//商场购买成功，无人支付云币，进入
    GOODS_BUY_SUC_MARKET_LUCK,//商场购买成功，中奖了进入首页
    ACTIVITY_CODE,//二维码跳转活动等
    TOPIC_CODE,//二维码跳转活动等
    CIRCLE_CODE,//二维码跳转活动等
    ORDER_PAY,//交易 支付成功
    TOPIC_MESSAGE_READ_DELETE,//话题，话题详情中，关闭消息中修改已打开过关闭状态
    CLOSE_EVALUATE,//关闭评论选项
    CAR_USER_EDIT_SUC,//编辑车辆成功
    ADD_FULE_CARD_SUCCESS,//添加加油卡
    CHOICE_FULE_CARD_EMPTY,//加油卡没有
    CZ_SUCCESS,//充值成功
    LEAGUEVIP_COPON_DELALL,//清空优惠券
    LEAGUEVIP_APP_SUC,//申请团购成功
    COMMISSION_TX_SUC,//提现成功
    ALBUM_PUBLISH_SUC//新建作品成功
}
