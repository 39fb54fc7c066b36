/*
 * Serializable holder for the user data used in login, registration and password change, with
 * every field a String. The fields have no access modifier, so code in the same package can read
 * and write them directly as well as through the accessors. No serialVersionUID is declared, so
 * changing the set of fields changes the serialized form.
 */
package com.alnotro.edu.entity.mine;

import java.io.Serializable;

/**
 *  登录 注册 修改密码  UserModel
 */
public class LoginModel implements Serializable {

    /**
     * A string flag rather than a boolean, so null, empty and any code values must be handled by
     * the caller.
     */
    String mIsLogin;//该字段标识等完登录后是否修改成功

    public String getmLoginName() {
        return mLoginName;
    }

    public void setmLoginName(String mLoginName) {
        this.mLoginName = mLoginName;
    }

    String mLoginName;

    public String getmIsLogin() {
        return mIsLogin;
    }

    public void setmIsLogin(String mIsLogin) {
        this.mIsLogin = mIsLogin;
    }

    public String getmIphone() {
        return mIphone;
    }

    public void setmIphone(String mIphone) {
        this.mIphone = mIphone;
    }

    public String getmNickName() {
        return mNickName;
    }

    public void setmNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmAddTime() {
        return mAddTime;
    }

    public void setmAddTime(String mAddTime) {
        this.mAddTime = mAddTime;
    }

    String mIphone;//手机号码
    String mNickName;//昵称
    String mId;//学员Id
    String mAddTime;//注册时间

    public String getmLoginType() {
        return mLoginType;
    }

    public void setmLoginType(String mLoginType) {
        this.mLoginType = mLoginType;
    }

    String mLoginType;//内外网

    public String getmStuNumber() {
        return mStuNumber;
    }

    public void setmStuNumber(String mStuNumber) {
        this.mStuNumber = mStuNumber;
    }

    /**
     * Instance field separate from the static Constant.mStuNumber; nothing shown copies a value
     * between them, so each must be set on its own.
     */
    String mStuNumber;//学号

}
