package com.dalrevex.gsapp.bean;

import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;

/**
 * 描述：用户信息
 * Parsed from the login and queryUserInfo results and stored in the preferences as the JSON that
 * backH5Info returns, so every field here must survive that round trip.
 */
public class AppUserInfo {

    private String auid ; //用户唯一标识
    private String account ; //账号 手机号
    private String nickname ; //昵称
    private String realName ; //真实姓名
    private String avatar ; //头像地址
    private String sex ; //性别
    /**
     * null when the user is not an authenticated member.
     */
    private MemberInfo memberInfo ; //会员信息 为空 不是会员

    public String getAuid() {
        return auid;
    }

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    /**
     * 修改资料时上传的性别 没有时传空
     */
    public String backSex() {
        return sex == null ? "" : sex;
    }

    /**
     * 整个用户信息的 json 保存本地 和 回传给H5
     */
    public String backH5Info() {
        return FastJsonUtils.beanToJSON(this);
    }

    /**
     * 会员信息
     */
    public static class MemberInfo {

        private String deptName ; //所属工会名称

        public String getDeptName() {
            return deptName;
        }
    }
}
