package com.ralrelin.studyah.bean;

import java.util.Map;

/**
 * The signed-in user, as the server sends it in "user_info" and as it is kept in the "userInfo"
 * preference. sex is 1 male, 0 female. bindMode is a bit set: 1 phone, 2 QQ, 8 Sina, 16 WeChat.
 * thirdInfoMap is keyed by user type: "1" QQ, "3" Sina, "4" WeChat.
 */
public class UserInfo {
    private String id;
    private String name;
    private String nickName;
    private String iconUrl;
    private String user_company;
    private String phone;
    private int sex;
    private int bindMode;
    private Map<String, ThirdInfo> thirdInfoMap;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUser_company() {
        return user_company;
    }

    public void setUser_company(String user_company) {
        this.user_company = user_company;
    }

    public String getPhone() {
        return phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getBindMode() {
        return bindMode;
    }

    public void setBindMode(int bindMode) {
        this.bindMode = bindMode;
    }

    public Map<String, ThirdInfo> getThirdInfoMap() {
        return thirdInfoMap;
    }

    public static class ThirdInfo {
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
