package com.dy.sport.brand.api;

/**
 * 功能：接口管理类
 *
 */
public class SportApi {

    /**
     * 项目服务接口地址
     */
    public static final String API_SERVER = "https://api.sportapp.example:9981/app/";

    /**
     * 检查版本号
     */
    public static final String API_checkVersion = API_SERVER + "version/getVersion";
    /**
     * 注册
     */
    public static final String API_register = API_SERVER + "user/register";
    /**
     * 登录
     */
    public static final String API_login = API_SERVER + "user/login";
    /**
     * 更改用户信息
     */
    public static final String API_modifyInfo = API_SERVER + "user/modifyInfo";
    /**
     * 重置用户密码
     */
    public static final String API_resetPassword = API_SERVER + "user/resetPassword";
    /**
     * 发布动态
     */
    public static final String API_publishDynamic = API_SERVER + "dynamic/publishDynamic";

    /**
     * 意见反馈
     */
    public static final String API_feedBack = API_SERVER + "user/feedBack";

    /**
     * 获取附近场馆
     */
    public static final String API_fetchVenueList = API_SERVER + "venue/fetchNearVenues";
    /**
     * 点赞
     */
    public static final String API_praiseAction = API_SERVER + "dynamic/isPraiseAction";
    /**
     * 获取场馆/教练信息
     */
    public static final String API_fetchVenueDetail = API_SERVER + "venue/venueInformation";
    /**
     * 获取活动详情
     */
    public static final String API_fetchCourceInfo = API_SERVER + "venue/fetchCourceInfo";

    /**
     * 获取动态列表
     */
    public static final String API_fetchDynamicEntitys = API_SERVER + "dynamic/fetchDynamicEntitys";

    /**
     * 获取动态详情
     */
    public static final String API_fetchDynamicDetail = API_SERVER + "dynamic/fetchDynamicDetail";
    /**
     * 获取评论
     */
    public static final String API_fetchComments = API_SERVER + "dynamic/fetchComments";

    /**
     * 获取打赞人员
     */
    public static final String API_fetchPraiseUsers = API_SERVER + "dynamic/fetchPraiseUsers";

    /**
     * 获取场馆列表
     */
    public static final String API_fetchUserVenues = API_SERVER + "dynamic/fetchUserVenues";
    /**
     * 发表评论
     */
    public static final String API_commentDynamic = API_SERVER + "dynamic/dynamicComment";
    /**
     * 搜索
     */
    public static final String API_searchDynamic = API_SERVER + "dynamic/searchDynamics";
    /**
     * 获取标签集合
     */
    public static final String API_fetchTags = API_SERVER + "dynamic/fetchTags";
    /**
     * 用户加入场馆
     */
    public static final String API_joinVenue = API_SERVER + "venue/joinVenue";

    /**
     * 获取用户信息
     */
    public static final String API_fetchUserInfo = API_SERVER + "user/fetchUserInfo";

    /**
     * 退出场馆
     */
    public static final String API_exitVenue = API_SERVER + "venue/exitVenue";

    /**
     * 关注
     */
    public static final String API_addAttention = API_SERVER + "attention/addAttention";
    /**
     * 取消关注
     */
    public static final String API_delAttention = API_SERVER + "attention/delAttention";
    /**
     * 获取关注或粉丝 列表
     */
    public static final String API_fetchAttentionOrFans = API_SERVER + "user/fetchAttentionPersonEntitys";
    /**
     * 获取用户互动消息
     */
    public static final String API_fetchUserMsgEntitys = API_SERVER + "user/fetchUserMsgEntitys";
    /**
     * 获取用户未读信息
     */
    public static final String API_fetchUnreadMsgCount = API_SERVER + "user/fetchUnreadMsgCount";
    /**
     * 删除评论
     */
    public static final String API_deleteComment = API_SERVER + "dynamic/deleteComment";

    /**
     * 删除动态
     */
    public static final String API_deleteDynamic = API_SERVER + "dynamic/deleteDynamic";
    /**
     * 获取教练详细
     */
    public static final String API_fetchCoachQualify = API_SERVER + "user/fetchCoachIntroduce";
    /**
     * 我的收藏
     */
    public static final String API_fetchCollectedDynamics = API_SERVER + "/user/fetchCollectedDynamics";
    /**
     * 我的点赞
     */
    public static final String API_fetchPraiseDynamics = API_SERVER + "user/fetchPraiseDynamics";
    /**
     * 我的评论
     */
    public static final String API_fetchCommentsList = API_SERVER + "/user/fetchComments";
    /**
     * 我的场馆
     */
    public static final String API_fetchUserVenue = API_SERVER + "mine/fetchUserVenues";
    /**
     * 获取用户健康档案信息
     */
    public static final String API_fetchUserHealthArchives = API_SERVER + "mine/fetchUserHealthArchives";

    /**
     * 收藏
     */
    public static final String API_collection = API_SERVER + "dynamic/isCollected";
    /**
     * 检测用户名
     */
    public static final String API_phoneIsRegistered = API_SERVER + "/user/phoneIsRegistered";
    /**
     * 分享
     */
    public static final String API_shareDynamic = API_SERVER + "/dynamic/shareDynamic";
    /**
     * 第三方账号是否已注册
     */
    public static final String API_thirdPartyIsRegistered = API_SERVER + "user/thirdPartyIsRegistered";

    /**
     * 第三方绑定登录
     */
    public static final String API_thirdPartyRegister = API_SERVER + "/user/thirdPartyRegister";

    /**
     * 绑定账号
     */
    public static final String API_bindUserAccount = API_SERVER + "/user/bindUserAccount";
    /**
     * 重置密码
     */
    public static final String API_resetPwd = API_SERVER + "user/resetPwd";
    /**
     * 我的动态
     */
    public static final String API_fetchUserDynamics = API_SERVER + "mine/fetchUserDynamics";
    /**
     * 我的体测
     */
    public static final String API_fetchMinePhysical = API_SERVER + "physical/findAllPhysicals";

    /**
     * 我的关注/粉丝
     */
    public static final String API_fetchAttentionFans = API_SERVER + "mine/fetchAttentionFans";
    /**
     * 修改用户设置
     */
    public static final String API_modifySettingInfo = API_SERVER + "user/modifySettingInfo";
    /**
     * 获取用户设置信息
     */
    public static final String API_fetchSettingInfo = API_SERVER + "user/fetchSettingInfo";

    /**
     * 获取数据字典码
     */
    public static final String API_getTableCode = API_SERVER + "code/findCode";

    /**
     * 查看用户有木有绑定场馆
     */
    public static final String API_checkUserVenue = API_SERVER + "venue/checkUserHaveVenue";
    /**
     * 获取资讯信息列表
     */
    public static final String API_fetchInformation = API_SERVER + "healthInformation/findHealthInformationPage";
    /**
     * 提交体测数据
     */
    public static final String API_fetchPhysicalTest = API_SERVER + "physicalTest/commitOfflineScore";
    /**
     * 提交体测单项成绩
     */
    public static final String API_submitPhysicalData = API_SERVER + "physicalTest/addTestData";


    /**
     * 获取体测成绩(活动教课)
     */
    public static final String API_fetchPhysicalData = API_SERVER + "physicalTest/getTestData";


    /**
     * 获取当前训练阶段信息
     */
    public static final String API_fetchUserStage = API_SERVER + "user/fetchUserTrainStage";

    /**
     * 体测布及报告
     */
    public static final String API_fetchPhysicalSuggest = API_SERVER + "physicalTest/getNearReport";

    /**
     * 获取历史体测成绩
     */
    public static final String API_fetchHistoryReport = API_SERVER + "physical/findPhysicalById";

    /**
     * 举报动态
     */
    public static final String API_accusation = API_SERVER + "dynamic/accusation";

    /**
     * 提交奔溃信息
     */
    public static final String API_crashReport = API_SERVER + "other/crashReport";

    /**
     * 根据步骤获取动作内容集合
     */
    public static final String API_fetchCourseAction = API_SERVER + "train/fetchActions";

    /**
     * 获取课程列表
     */
    public static final String API_fetchUserCourse = API_SERVER + "train/fetchCourses";

    /**
     * 获取课程详情
     */
    public static final String API_fetchUserCourseDetail = API_SERVER + "train/fetchCourseDetail";

    /**
     * 标记踩点
     */
    public static final String API_punchCourseStep = API_SERVER + "train/punchStep";

    /**
     * 获取最近联系的教练
     */
    public static final String API_fetchNearCoachs = API_SERVER + "dynamic/fetchNearCoachs";

    /**
     * 获取标签下面的动态
     */
    public static final String API_fetchTagDynamics = API_SERVER + "/dynamic/fetchTagDynamics";
    /**
     * 获取地图显示场馆
     */
    public static final String API_fetchVenueMap = API_SERVER + "venue/fetchMapVenues";
    /**
     * 用户登陆JPUSH绑定ID
     */
    public static final String API_registerJPush = API_SERVER + "/user/registerPush";
}
