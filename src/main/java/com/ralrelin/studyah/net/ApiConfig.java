/*
 * Holds service-name strings of the form "App.Group.Action". ApiRequest methods take such a name
 * as their first argument and send it as the "service" parameter, which picks the backend
 * operation.
 */
package com.ralrelin.studyah.net;

/**
 * Interface fields are implicitly public static final, so each value is a compile-time constant.
 */
public interface ApiConfig {
    String INDEX = "App.News.Index";//首页 取大类
    String API_CLASS_LIST = "App.News.Class_list";//资讯分类列表
    String App_News_List_p = "App.News.List_p";//获取资讯列表
    String LOGIN = "App.Login.Login";//登录
    String REGISTER = "App.Login.Register";//手机号注册
    String App_Zt_Index = "App.Zt.Index";//首页-专题列表
    String App_Activity_Index = "App.Activity.Index";//首页-活动列表
    String SENDSMS = "App.Login.Sendsms";//获取短信验证码
    String App_News_GetInfo = "App.News.GetInfo";//资讯详情
    String App_User_AddComment = "App.User.AddComment";//评论
    String App_User_GetCollect = "App.User.GetCollect";//收藏列表
    String App_User_CommentByItemId = "App.User.CommentByItemId";//评论列表
    String App_User_AddPraise = "App.Praise.AddPraise";//喜欢
    String App_User_IsHave = "App.User.IsHave";//判断收藏
    String App_User_AddCollect = "App.User.AddCollect";//添加收藏
    String APP_DeleteCollect = "App.User.DeleteCollect";//删除收藏
    String App_News_BookList = "App.News.BookList";//书籍列表
    String App_Site_Search = "App.Site.Search";//搜索资讯
    /**
     * Shares its comment with App_User_CommentByItemId, but the two are different service names.
     */
    String App_User_CommentByUserId = "App.User.CommentByUserId";//评论列表
    String App_Site_Upload = "App.Site.Upload";//上传头像
    String App_UserAddFacebook = "App.User.AddFacebook";//提交反馈建议
    String App_User_AddContribution = "App.User.AddContribution";//监督页面提交数据
    String App_Activity_SignUp = "App.Activity.SignUp";//活动列表
    String ForgetDo = "App.Login.ForgetDo";//找回密码
    String API_UPDATE = "App.Site.Version";//更新
}
