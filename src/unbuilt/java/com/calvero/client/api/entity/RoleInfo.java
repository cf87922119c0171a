/*
 * Holds one game role's profile as plain values and builds it from a JSON object. parseJson copies
 * each of the 21 fields from the JSON key of the same name. All are kept as text except sumPay,
 * which is parsed to a double. The getters and setters then read and replace fields with no
 * checks. A parsed instance holds "" wherever a key was absent or JSON null, while a RoleInfo
 * filled only through setters keeps null in every field left unset, so callers that test fields
 * must handle both.
 */
package com.calvero.client.api.entity;

import com.calvero.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class RoleInfo {
	private String uid = null;
	private String roleId = null;
	private String roleType = null;
	private String roleCreateTime = null;
	private String roleLevel = null;
	private String roleVipLevel = null;
	private String serverId = null;
	private String zoneId = null;
	private String roleName = null;
	private String serverName = null;
	private String zoneName = null;
	private String partyName = null;
	private String gender = null;
	private String balance = null;
	private String balanceTwo = null;
	/**
	 * The only numeric field; it stays 0.0 until parseJson or setSumPay assigns it.
	 */
	private double sumPay;
	private String ageInGame ;
	private String accountAgeInGame ;
	private String roleFigure = null;
	private String roleKey = null;
	private String ext = null;
	
	/**
	 * The argument must not be null: JSONUtils.getString calls has on it first, and the resulting
	 * NullPointerException is not caught here. getString returns "" for keys that are missing or
	 * JSON null, so parseDouble below is never handed null.
	 */
	public static RoleInfo parseJson(JSONObject jsonObject) {
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.uid = JSONUtils.getString(jsonObject, "uid");
		roleInfo.roleId = JSONUtils.getString(jsonObject, "roleId");
		roleInfo.roleType = JSONUtils.getString(jsonObject, "roleType");
		roleInfo.roleCreateTime = JSONUtils.getString(jsonObject, "roleCreateTime");
		roleInfo.roleLevel = JSONUtils.getString(jsonObject, "roleLevel");
		roleInfo.roleVipLevel = JSONUtils.getString(jsonObject, "roleVipLevel");
		roleInfo.serverId = JSONUtils.getString(jsonObject, "serverId");
		roleInfo.zoneId = JSONUtils.getString(jsonObject, "zoneId");
		roleInfo.roleName = JSONUtils.getString(jsonObject, "roleName");
		roleInfo.serverName = JSONUtils.getString(jsonObject, "serverName");
		roleInfo.zoneName = JSONUtils.getString(jsonObject, "zoneName");
		roleInfo.partyName = JSONUtils.getString(jsonObject, "partyName");
		roleInfo.gender = JSONUtils.getString(jsonObject, "gender");
		roleInfo.balance = JSONUtils.getString(jsonObject, "balance");
		roleInfo.ageInGame = JSONUtils.getString(jsonObject, "ageInGame");
		roleInfo.accountAgeInGame = JSONUtils.getString(jsonObject, "accountAgeInGame");
		roleInfo.roleFigure = JSONUtils.getString(jsonObject, "roleFigure");
		roleInfo.ext = JSONUtils.getString(jsonObject, "ext");
		roleInfo.balanceTwo = JSONUtils.getString(jsonObject, "balanceTwo");
		// A missing, null or non-numeric sumPay gives "" or text that does not parse, and defaults
		// to 0.00. A JSON number 12.5 arrives as "12.5" and parses to 12.5.
		try {
			roleInfo.sumPay = Double.parseDouble(JSONUtils.getString(jsonObject, "sumPay"));
		} catch (NumberFormatException e) {
			roleInfo.sumPay = 0.00;
		}
		// Read after sumPay, but the order does not matter: the catch above covers only the parse,
		// so roleKey is filled whether or not sumPay parsed.
		roleInfo.roleKey = JSONUtils.getString(jsonObject, "roleKey");
		return roleInfo;
	}

	/**
	 * Getters return the stored value unchanged: "" after parseJson for a missing key, null if the
	 * field was never set.
	 */
	public String getAccountAgeInGame() {
		return accountAgeInGame;
	}

	public String getAgeInGame() {
		return ageInGame;
	}
	
	public String getBalance() {
		return balance;
	}

	public String getBalanceTwo() {
		return balanceTwo;
	}
	
	public String getExt() {
		return ext;
	}

	public String getGender() {
		return gender;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}
	
	public String getRoleFigure() {
		return roleFigure;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleKey() {
		return roleKey;
	}
	
	public String getRoleLevel() {
		return roleLevel;
	}
	
	public String getRoleName() {
		return roleName;
	}

	public String getRoleType() {
		return roleType;
	}

	public String getRoleVipLevel() {
		return roleVipLevel;
	}
	
	public String getServerId() {
		return serverId;
	}
	
	public String getServerName() {
		return serverName;
	}

	/**
	 * Returns 0.0 both when the JSON gave 0 and when sumPay was missing or unparsable, so those
	 * cases cannot be told apart from the result.
	 */
	public double getSumPay() {
		return sumPay;
	}

	public String getUid() {
		return uid;
	}
	
	public String getZoneId() {
		return zoneId;
	}
	public String getZoneName() {
		return zoneName;
	}
	/**
	 * Setters store the argument as given, null included, with no format check; for example
	 * setRoleLevel("abc") is kept as is, since levels are held as text.
	 */
	public void setAccountAgeInGame(String accountAgeInGame) {
		this.accountAgeInGame = accountAgeInGame;
	}
	public void setAgeInGame(String ageInGame) {
		this.ageInGame = ageInGame;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setBalanceTwo(String balanceTwo) {
		this.balanceTwo = balanceTwo;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}
	public void setRoleFigure(String roleFigure) {
		this.roleFigure = roleFigure;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public void setRoleKey(String roleKey) {
		this.roleKey = roleKey;
	}
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}
	public void setRoleVipLevel(String roleVipLevel) {
		this.roleVipLevel = roleVipLevel;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public void setSumPay(double sumPay) {
		this.sumPay = sumPay;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
	
	/**
	 * Lists all 21 fields in a fixed order. Unset fields print as null and empty ones as nothing
	 * after '='. sumPay prints in double form, e.g. 12.5 or 0.0.
	 */
	@Override
	public String toString() {
		return "RoleInfo [uid=" + uid + ", roleId=" + roleId + ", roleType="
				+ roleType + ", roleCreateTime=" + roleCreateTime
				+ ", roleLevel=" + roleLevel + ", roleVipLevel=" + roleVipLevel
				+ ", serverId=" + serverId + ", zoneId=" + zoneId
				+ ", roleName=" + roleName + ", serverName=" + serverName
				+ ", zoneName=" + zoneName + ", partyName=" + partyName
				+ ", gender=" + gender + ", balance=" + balance
				+ ", balanceTwo=" + balanceTwo + ", sumPay=" + sumPay
				+ ", ageInGame=" + ageInGame + ", accountAgeInGame="
				+ accountAgeInGame + ", roleFigure=" + roleFigure
				+ ", roleKey=" + roleKey + ", ext=" + ext + "]";
	}


}
