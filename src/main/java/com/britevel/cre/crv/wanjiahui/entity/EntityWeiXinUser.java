package com.britevel.cre.crv.wanjiahui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微信用户信息
 */
public class EntityWeiXinUser implements Parcelable {
	private String weixin_unionid;
	private String weixin_openid;
	private String nickname;
	private String avatar;
	private String sex;

	public EntityWeiXinUser(String weixin_unionid, String weixin_openid, String nickname, String avatar, String sex) {
		this.weixin_unionid = weixin_unionid;
		this.weixin_openid = weixin_openid;
		this.nickname = nickname;
		this.avatar = avatar;
		this.sex = sex;
	}

	public String getWeixin_unionid() {
		return weixin_unionid;
	}

	public String getWeixin_openid() {
		return weixin_openid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSex() {
		return sex;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(weixin_unionid);
		dest.writeString(weixin_openid);
		dest.writeString(nickname);
		dest.writeString(avatar);
		dest.writeString(sex);
	}

	public static final Creator<EntityWeiXinUser> CREATOR = new Creator<EntityWeiXinUser>() {
		@Override
		public EntityWeiXinUser createFromParcel(Parcel in) {
			return new EntityWeiXinUser(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public EntityWeiXinUser[] newArray(int size) {
			return new EntityWeiXinUser[size];
		}
	};
}
