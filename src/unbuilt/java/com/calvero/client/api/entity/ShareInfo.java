/*
 * Holds eleven text fields describing a share and builds them from JSON. parseJson copies each
 * field from the key of the same name through JSONUtils.getString. The getters and setters then
 * read and replace the fields without checks.
 */
package com.calvero.client.api.entity;

import com.calvero.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class ShareInfo {
	/**
	 * Fields start null and stay so until a setter or parseJson runs; parseJson puts "" in any
	 * field whose key is missing or JSON null.
	 */
	private String uid = null;
	private String roleId = null;
	private String shareChannel = null;
	private String shareLinkUrl = null;
	private String shareTitle = null;
	private String shareCaption = null;
	private String shareContent = null;
	private String sharePictureUrl = null;
	private String sharePicturePath = null;
	private String shareType = null;
	private String ext = null;
	
	/**
	 * The argument must not be null, since getString calls has on it and the resulting
	 * NullPointerException is not caught. Non-string JSON values come back as text, e.g. a number
	 * 3 under shareType becomes "3".
	 */
	public static ShareInfo parseJson(JSONObject jsonObject) {
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.uid = JSONUtils.getString(jsonObject, "uid");
		shareInfo.roleId = JSONUtils.getString(jsonObject, "roleId");
		shareInfo.shareChannel = JSONUtils.getString(jsonObject, "shareChannel");
		shareInfo.shareLinkUrl = JSONUtils.getString(jsonObject, "shareLinkUrl");
		shareInfo.shareTitle = JSONUtils.getString(jsonObject, "shareTitle");
		shareInfo.shareCaption = JSONUtils.getString(jsonObject, "shareCaption");
		shareInfo.shareContent = JSONUtils.getString(jsonObject, "shareContent");
		shareInfo.sharePictureUrl = JSONUtils.getString(jsonObject, "sharePictureUrl");
		shareInfo.sharePicturePath = JSONUtils.getString(jsonObject, "sharePicturePath");
		shareInfo.shareType = JSONUtils.getString(jsonObject, "shareType");
		shareInfo.ext = JSONUtils.getString(jsonObject, "ext");
		// Each call returns a new instance; nothing is cached or shared between results.
		return shareInfo;
	}

	public String getExt() {
		return ext;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getShareCaption() {
		return shareCaption;
	}
	
	public String getShareChannel() {
		return shareChannel;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareLinkUrl() {
		return shareLinkUrl;
	}

	public String getSharePicturePath() {
		return sharePicturePath;
	}

	public String getSharePictureUrl() {
		return sharePictureUrl;
	}
	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareType() {
		return shareType;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Setters keep the argument as given, null included.
	 */
	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setShareCaption(String shareCaption) {
		this.shareCaption = shareCaption;
	}

	public void setShareChannel(String shareChannel) {
		this.shareChannel = shareChannel;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareLinkUrl(String shareLinkUrl) {
		this.shareLinkUrl = shareLinkUrl;
	}

	public void setSharePicturePath(String sharePicturePath) {
		this.sharePicturePath = sharePicturePath;
	}

	public void setSharePictureUrl(String sharePictureUrl) {
		this.sharePictureUrl = sharePictureUrl;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Prints all 11 fields in declaration order; null fields show as null.
	 */
	@Override
	public String toString() {
		return "ShareInfo [uid=" + uid + ", roleId=" + roleId
				+ ", shareChannel=" + shareChannel + ", shareLinkUrl="
				+ shareLinkUrl + ", shareTitle=" + shareTitle
				+ ", shareCaption=" + shareCaption + ", shareContent="
				+ shareContent + ", sharePictureUrl=" + sharePictureUrl
				+ ", sharePicturePath=" + sharePicturePath + ", shareType="
				+ shareType + ", ext=" + ext + "]";
	}


}
