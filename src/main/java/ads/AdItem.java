/*
 * Holds one ad entry (id, name, image URL, icon, package name and an app flag) and lets it move
 * between Android components as a Parcelable. Setters return this so an item can be filled by
 * chained calls, and equals and hashCode both rest on id alone.
 */
package ads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ads Object holds the model of each ads item.
 */
public class AdItem implements Parcelable{
	
	private int id;
	private String name;
	private String urlImage;
	private String icon;
	private String packageName;
	private boolean isApp;
	
	public AdItem(){}
	
	/**
	 * Reads fields in the exact order writeToParcel writes them; changing one order without the
	 * other shifts every later value into the wrong field.
	 */
	protected AdItem(Parcel in) {
		id = in.readInt();
		name = in.readString();
		packageName = in.readString();
		urlImage = in.readString();
		icon = in.readString();
		// isApp travels as an int, so any nonzero value reads back as true.
		isApp = in.readInt() != 0;
	}
	
	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public String getUrlImage() {
		return urlImage;
	}

	public boolean isApp() {
		return isApp;
	}

	public AdItem setIcon(String icon) {
		this.icon = icon;
		return this;
	}

	public AdItem setId(int id) {
		this.id = id;
		return this;
	}
	
	public AdItem setApp(boolean isApp) {
		this.isApp = isApp;
		return this;
	}
	
	public AdItem setName(String name) {
		this.name = name;
		return this;
	}

	public AdItem setPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}

	public AdItem setUrlImage(String url_image) {
		this.urlImage = url_image;
		return this;
	}

	@Override
	public String toString() {
		return "AdsObject [id=" + id + ", name=" + name + ", url_image="
				+ urlImage + ", packagename= "+packageName+", icon= "+icon+"]";
	}

	public static final Creator<AdItem> CREATOR = new Creator<AdItem>() {
		@Override
		public AdItem createFromParcel(Parcel source) {
			return new AdItem(source);
		}

		@Override
		public AdItem[] newArray(int size) {
			return new AdItem[size];
		}
	};
	
	public int describeContents() {
		return 0;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Needs an exact class match, so a subclass instance never equals an AdItem even with the
		// same id.
		if (AdItem.class != obj.getClass())
			return false;
		AdItem other = (AdItem) obj;
		return id == other.id;
	}
	
	@Override
	public int hashCode() {
		// Only id feeds the hash, in line with equals; for id 5 the result is 31 * 1 + 5 = 36.
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getId());
		dest.writeString(getName());
		dest.writeString(getPackageName());
		dest.writeString(getUrlImage());
		dest.writeString(getIcon());
		dest.writeInt(isApp()? 1:0);
	}
}
