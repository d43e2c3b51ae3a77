/*
 * Holds one answer option as four package-private strings, readable directly within the package or
 * through getters and setters, and implements Parcelable. describeContents returns 0 because no
 * field is a file descriptor.
 */
package com.albetra.youthservice.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Option implements Parcelable {
	String optId;
	String letter;
	String contents;
	String isPic;
	
	public String getOptId() {
		return optId;
	}
	public void setOptId(String optId) {
		this.optId = optId;
	}
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getIsPic() {
		return isPic;
	}
	public void setIsPic(String isPic) {
		this.isPic = isPic;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
