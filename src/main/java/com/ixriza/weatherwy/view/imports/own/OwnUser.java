/*
 * Account record from a successful Own login, kept by OwnLoginHelper as the current user. It holds
 * an account, a phone, a validation flag and a nested Detail with a folder string and a long space
 * size.
 */
package com.ixriza.weatherwy.view.imports.own;

import java.io.Serializable;

/** Own用户实体类 */
public class OwnUser implements Serializable {
	private String account;

	private Detail memberDetail;

	private String phone;

	/**
	 * The field keeps its is prefix while the accessors are isNeedValidate and setNeedValidate.
	 * Bean-based mappers therefore see a property named needValidate, while field-based ones use
	 * isNeedValidate.
	 */
	private boolean isNeedValidate;

	public String getAccount() {
		return this.account;
	}

	public Detail getMemberDetail() {
		return this.memberDetail;
	}

	public String getPhone() {
		return this.phone;
	}

	public boolean isNeedValidate() {
		return this.isNeedValidate;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setMemberDetail(Detail memberDetail) {
		this.memberDetail = memberDetail;
	}

	public void setNeedValidate(boolean needValidate) {
		isNeedValidate = needValidate;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public static class Detail implements Serializable {
		private String ossFolder;

		private long ossSpaceSize;

		public String getOssFolder() {
			return this.ossFolder;
		}

		public long getOssSpaceSize() {
			return this.ossSpaceSize;
		}

		public void setOssFolder(String ossFolder) {
			this.ossFolder = ossFolder;
		}

		public void setOssSpaceSize(long ossSpaceSize) {
			this.ossSpaceSize = ossSpaceSize;
		}
	}
}
