/*
 * Holds one school's code, name, URL and city, plus two open flags kept as strings. It is built by
 * one of two constructors and read through getters. It implements Serializable, so instances can
 * be written with standard Java serialization.
 */
package unnamed;

import java.io.Serializable;

public class School implements Serializable{
	private String schoolCode;
	private String schoolName;
	private String schoolUrl;
	/**
	 * Kept as text, not a boolean: SchoolManager lists a school only when this is exactly "true".
	 */
	private String schoolIsOpen;
	private String introduceIsOpen;
	private String cityName;
	public String getCityName() {
		return cityName;
	}

	public String getIntroduceIsOpen() {
		return introduceIsOpen;
	}

	/**
	 * Leaves introduceIsOpen null, for config entries that give only three values.
	 */
	public School(String schoolCode, String schoolName, String schoolUrl, String schoolIsOpen, String cityName){
		this.schoolCode = schoolCode;
		this.schoolName = schoolName;
		// The URL goes through setSchoolUrl rather than a direct field write, so a subclass
		// overriding that setter runs it during construction.
		this.setSchoolUrl(schoolUrl);
		this.schoolIsOpen = schoolIsOpen;
		this.cityName = cityName;
	}

	/**
	 * Also takes introduceIsOpen, for config entries that carry a fourth value.
	 */
	public School(String schoolCode, String schoolName, String schoolUrl, String schoolIsOpen, String introduceIsOpen, String cityName){
		this.schoolCode = schoolCode;
		this.schoolName = schoolName;
		this.setSchoolUrl(schoolUrl);
		this.schoolIsOpen = schoolIsOpen;
		this.introduceIsOpen = introduceIsOpen;
		this.cityName = cityName;
	}
	
	public String getSchoolCode() {
		return schoolCode;
	}
	public String getSchoolIsOpen() {
		return schoolIsOpen;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public String getSchoolUrl() {
		return schoolUrl;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setIntroduceIsOpen(String introduceIsOpen) {
		this.introduceIsOpen = introduceIsOpen;
	}
	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}
	public void setSchoolIsOpen(String schoolIsOpen) {
		this.schoolIsOpen = schoolIsOpen;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public void setSchoolUrl(String schoolUrl) {
		this.schoolUrl = schoolUrl;
	}
}
