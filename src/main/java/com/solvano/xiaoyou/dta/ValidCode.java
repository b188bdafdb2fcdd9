/*
 * Holds a digest id and timestamp, both marked @Expose for Gson serialization that is limited to
 * exposed fields.
 */
package com.solvano.xiaoyou.dta;

import com.google.gson.annotations.Expose;

/**
 * 验证码信息
 * 
 */
public class ValidCode {
	@Expose
	private String digestId;
	@Expose
	private Long ts;

	public String getDigestId() {
		return digestId;
	}

	public void setDigestId(String digestId) {
		this.digestId = digestId;
	}

	public Long getTs() {
		return ts;
	}

	public void setTs(Long ts) {
		this.ts = ts;
	}
}
