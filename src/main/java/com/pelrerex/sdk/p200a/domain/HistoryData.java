/*
 * Groups one Analysis, one Detail and one summary object into a single record; each part is set on
 * its own and may stay null. toString delegates to each part's toString under the labels analy,
 * detail and summ, and prints null for a missing part.
 */
package com.pelrerex.sdk.p200a.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * 历史数据
 */

public class HistoryData extends BaseBean {
	private static final long serialVersionUID = 1L;
	private Analysis analysis;
	private Detail detail;
	private Summary summary;

	public Analysis getAnalysis() {
		return analysis;
	}

	public Detail getDetail() {
		return detail;
	}

	public Summary getSummary() {
		return summary;
	}

	public void setAnalysis(Analysis analysis) {
		this.analysis = analysis;
	}

	public void setDetail(Detail detail) {
		this.detail = detail;
	}

	public void setSummary(Summary summary) {
		this.summary = summary;
	}

	@Override
	public String toString() {
		return "DataBean{" + "analy=" + analysis + ", detail=" + detail + ", summ=" + summary + '}';
	}

	/**
	 * Static accessor for the fixed version id; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
