package com.telnetor.photographer.bean;

import com.google.gson.annotations.Expose;

/**
 * Data of the login answer: the token fields of TokenBean (expireDate in ms) and the user info.
 */
public class LoginBean extends TokenBean {
    @Expose
    public UserInfoEntity userInfo;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public static class UserInfoEntity {
        @Expose
        public String cityName;
        @Expose
        public String cityId;

        public String getCityName() {
            return cityName;
        }

        public String getCityId() {
            return cityId;
        }
    }
}
