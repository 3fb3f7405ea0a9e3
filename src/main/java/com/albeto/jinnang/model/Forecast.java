/*
 * Holds one forecast record as thirteen string fields, each tagged with an @Element name from the
 * imported parser package, and lets the record be flattened into an Android Parcel and rebuilt
 * from it. Writing and reading share one fixed field order. Identity in equals and hashCode rests
 * on pkid alone, so lists and hash-based collections treat two records with the same pkid as the
 * same forecast, whatever their other fields hold.
 */
package com.albeto.jinnang.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import mobi.brisatia.mobile.parser.Element;

/**
 * Every value, including the times, stays a string; nothing in this class parses or checks them.
 */
public class Forecast implements Parcelable {
	@Element("pkid")
	private String pkid;
	@Element("ForecastTypeName")
	private String forecastTypeName;
	@Element("OverdueStatus")
	private String overdueStatus;
	@Element("Symbol")
	private String symbol;
	@Element("SymbolName")
	private String symbolName;
	@Element("UpDownDirectionName")
	private String upDownDirectionName;
	@Element("ForecastTime")
	private String forecastTime;
	@Element("EndTime")
	private String endTime;
	@Element("CreateTime")
	private String createTime;
	@Element("IsSuccessName")
	private String isSuccessName;
	@Element("Remark")
	private String remark;
	@Element("IsSuccessRemark")
	private String isSuccessRemark;
	@Element("Imgurl")
	private String imgUrl;


	public String getForecastTypeName() {
		return forecastTypeName;
	}

	public void setForecastTypeName(String forecastTypeName) {
		this.forecastTypeName = forecastTypeName;
	}

	public String getOverdueStatus() {
		return overdueStatus;
	}

	public void setOverdueStatus(String overdueStatus) {
		this.overdueStatus = overdueStatus;
	}


	public String getForecastTime() {
		return forecastTime;
	}

	public void setForecastTime(String forecastTime) {
		this.forecastTime = forecastTime;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbolName() {
		return symbolName;
	}

	public void setSymbolName(String symbolName) {
		this.symbolName = symbolName;
	}

	public String getUpDownDirectionName() {
		return upDownDirectionName;
	}

	public void setUpDownDirectionName(String upDownDirectionName) {
		this.upDownDirectionName = upDownDirectionName;
	}

	public String getIsSuccessName() {
		return isSuccessName;
	}

	public void setIsSuccessName(String isSuccessName) {
		this.isSuccessName = isSuccessName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIsSuccessRemark() {
		return isSuccessRemark;
	}

	public void setIsSuccessRemark(String isSuccessRemark) {
		this.isSuccessRemark = isSuccessRemark;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pkid);
		dest.writeString(forecastTypeName);
		dest.writeString(overdueStatus);
		dest.writeString(symbol);
		dest.writeString(symbolName);
		dest.writeString(upDownDirectionName);
		dest.writeString(forecastTime);
		dest.writeString(endTime);
		dest.writeString(createTime);
		dest.writeString(isSuccessName);
		dest.writeString(remark);
		dest.writeString(isSuccessRemark);
		dest.writeString(imgUrl);
	}

	/**
	 * Parcelable requires this public static CREATOR field, which Android looks up by name when it
	 * rebuilds Forecast objects from a parcel.
	 */
	public static final Creator<Forecast> CREATOR = new Creator<Forecast>() {
		@Override
		public Forecast createFromParcel(Parcel source) {
			// Starts from the no-argument constructor and fills the fields through the setters in
			// the same order as writeToParcel. A null written there comes back as null.
			Forecast forecast = new Forecast();
			forecast.setPkid(source.readString());
			forecast.setForecastTypeName(source.readString());
			forecast.setOverdueStatus(source.readString());
			forecast.setSymbol(source.readString());
			forecast.setSymbolName(source.readString());
			forecast.setUpDownDirectionName(source.readString());
			forecast.setForecastTime(source.readString());
			forecast.setEndTime(source.readString());
			forecast.setCreateTime(source.readString());
			forecast.setIsSuccessName(source.readString());
			forecast.setRemark(source.readString());
			forecast.setIsSuccessRemark(source.readString());
			forecast.setImgUrl(source.readString());
			return forecast;
		}

		@Override
		public Forecast[] newArray(int size) {
			return new Forecast[size];
		}
	};

	/**
	 * Two forecasts are equal when their pkid values match (both may be null); no other field is
	 * compared, and anything that is not a forecast is never equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Forecast)) {
			return false;
		}
		Forecast other = (Forecast) o;
		return TextUtils.equals(other.getPkid(), pkid);
	}

	@Override
	public int hashCode() {
		return pkid == null ? 0 : pkid.hashCode();
	}

	@Override
	public String toString() {
		return "Forecast [pkid=" + pkid + ", forecastTypeName="
				+ forecastTypeName + ", overdueStatus=" + overdueStatus
				+ ", symbol=" + symbol + ", symbolName=" + symbolName
				+ ", upDownDirectionName=" + upDownDirectionName
				+ ", forecastTime=" + forecastTime + ", endTime=" + endTime
				+ ", createTime=" + createTime + ", isSuccessName="
				+ isSuccessName + ", remark=" + remark + ", isSuccessRemark="
				+ isSuccessRemark + ", imgUrl=" + imgUrl + "]";
	}

}
