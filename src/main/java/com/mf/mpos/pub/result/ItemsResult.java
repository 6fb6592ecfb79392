/*
 * Result holding a list of application entries. Each AppItem bundles nine byte-array attributes:
 * the AID, label, version, three TAC values, country and currency codes, and a sequence number.
 * The list and every array are stored and returned as the same references, so callers share them.
 * items stays null until setItems is called.
 */
package com.mf.mpos.pub.result;

import java.util.List;

public class ItemsResult extends BaseResult {
	private List<AppItem> items;

	public List<AppItem> getItems() {
		return items;
	}

	public void setItems(List<AppItem> items) {
		this.items = items;
	}

	/**
	 * Plain holder with no checks: any field may be null, and a getter returns exactly what its
	 * setter was given.
	 */
	public static class AppItem {

		private byte[] aid;
		private byte[] appLabel;
		private byte[] appVersion;
		private byte[] tacDefault;
		private byte[] tacOnline;
		private byte[] tacDenial;
		private byte[] countryCode;
		private byte[] currencyCode;
		private byte[] appSeqNo;

		public byte[] getAid() {
			return aid;
		}

		public void setAid(byte[] aid) {
			this.aid = aid;
		}

		public byte[] getAppLabel() {
			return appLabel;
		}

		public void setAppLabel(byte[] appLabel) {
			this.appLabel = appLabel;
		}

		public byte[] getAppVersion() {
			return appVersion;
		}

		public void setAppVersion(byte[] appVersion) {
			this.appVersion = appVersion;
		}

		public byte[] getTacDefault() {
			return tacDefault;
		}

		public void setTacDefault(byte[] tacDefault) {
			this.tacDefault = tacDefault;
		}

		public byte[] getCountryCode() {
			return countryCode;
		}

		public void setCountryCode(byte[] countryCode) {
			this.countryCode = countryCode;
		}

		public byte[] getCurrencyCode() {
			return currencyCode;
		}

		public void setCurrencyCode(byte[] currencyCode) {
			this.currencyCode = currencyCode;
		}

		public byte[] getTacOnline() {
			return tacOnline;
		}

		public void setTacOnline(byte[] tacOnline) {
			this.tacOnline = tacOnline;
		}

		public byte[] getTacDenial() {
			return tacDenial;
		}

		public void setTacDenial(byte[] tacDenial) {
			this.tacDenial = tacDenial;
		}

		public byte[] getAppSeqNo() {
			return appSeqNo;
		}

		public void setAppSeqNo(byte[] appSeqNo) {
			this.appSeqNo = appSeqNo;
		}

	}
}
