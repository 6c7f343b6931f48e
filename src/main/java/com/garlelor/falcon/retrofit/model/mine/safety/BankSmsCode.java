/*
 * Response wrapper whose data holds a nested BankCode with two Strings, srvAuthCode and mobile.
 * data stays null until setData is called, so check it before reading either value.
 */
package com.garlelor.falcon.retrofit.model.mine.safety;

import com.garlelor.falcon.retrofit.model.BaseResponse;

public class BankSmsCode extends BaseResponse {
	private BankCode data;

	public static class BankCode {
		private String srvAuthCode;
		private String mobile;

		public String getSrvAuthCode() {
			return srvAuthCode;
		}

		public void setSrvAuthCode(String srvAuthCode) {
			this.srvAuthCode = srvAuthCode;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
	}

	public BankCode getData() {
		return data;
	}

	public void setData(BankCode data) {
		this.data = data;
	}
}
