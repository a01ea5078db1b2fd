/*
 * User profile bound from JSON, with every value kept as a string, including the coded sex and
 * thirdType. Only headImg has a setter, so the avatar URL can be replaced after binding while the
 * other fields stay as the server sent them.
 */
package com.landeza.baoxiao.model.view;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 用户信息类（登录用户保存在 ACache "user" 中）
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserView implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Third-party login passes this to Integer.valueOf, so it must hold a decimal integer, for
     * example "1024".
     */
    private String id;
    /**
     * BaseSSOImpl treats an empty token as an unregistered account; otherwise it copies the token
     * into a UserTokenModel.
     */
    private String token;
    private String nickName;
    /**
     * 头像 URL
     */
    private String headImg;
    /**
     * 生日，毫秒数字符串
     */
    private String birthday;
    // 0：未知 1：男 2：女
    private String sex;
    private String intro;
    private String phone;
    // 0：手机 1：微信 2：QQ 3：新浪微博
    private String thirdType;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getIntro() {
        return intro;
    }

    public String getPhone() {
        return phone;
    }

    public String getThirdType() {
        return thirdType;
    }

}
