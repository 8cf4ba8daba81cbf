package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class StringPairParcel implements Parcelable {
    public static final Creator<StringPairParcel> CREATOR = new Creator() {
        @Override
        public StringPairParcel createFromParcel(Parcel p) {
            return new StringPairParcel(p);
        }

        @Override
        public StringPairParcel[] newArray(int size) {
            return new StringPairParcel[size];
        }
    };
    public HashMap<Object, String> attributes = new HashMap<>();
    public String key;
    public String value;

    private StringPairParcel(Parcel p) {
        this.key = p.readString();
        this.value = p.readString();
        p.readMap(this.attributes, HashMap.class.getClassLoader());
    }

    public StringPairParcel(String k, String v) {
        this.key = k;
        this.value = v;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(this.key);
        p.writeString(this.value);
        p.writeMap(this.attributes);
    }
}
