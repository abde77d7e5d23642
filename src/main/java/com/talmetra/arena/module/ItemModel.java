/*
 * Parcelable subject entry for the menu grid that writes and reads id, name and icon in one fixed
 * order, so that it can pass between screens in a Bundle.
 */
package com.talmetra.arena.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 擂台科目：菜单格子里的一项，放在 Bundle 里传给下一屏
 */
public class ItemModel implements Parcelable {

	private int subjectID;
	private String subjectName;
	/** 格子图标的 drawable 资源 */
	private int icon;

	public ItemModel() {
	}

	/**
	 * Reads in exactly the order that writeToParcel writes: id, then name, then icon. If one side
	 * changes without the other, the fields get scrambled.
	 */
	private ItemModel(Parcel in) {
		subjectID = in.readInt();
		subjectName = in.readString();
		icon = in.readInt();
	}

	public int getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(subjectID);
		dest.writeString(subjectName);
		dest.writeInt(icon);
	}

	/**
	 * Static creator that the platform requires to rebuild single instances and arrays from a
	 * Parcel.
	 */
	public static final Creator<ItemModel> CREATOR = new Creator<ItemModel>() {
		@Override
		public ItemModel createFromParcel(Parcel in) {
			return new ItemModel(in);
		}

		@Override
		public ItemModel[] newArray(int size) {
			return new ItemModel[size];
		}
	};
}
