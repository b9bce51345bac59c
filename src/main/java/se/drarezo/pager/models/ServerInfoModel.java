package se.drarezo.pager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerInfoModel implements Parcelable {

    private int sendingClient;
    private String statusText;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string comes first and the int second; the Parcel constructor must keep this order.
        dest.writeString(this.statusText);
        dest.writeInt(this.sendingClient);
    }

    /**
     * Leaves statusText null and sendingClient 0 until the setters are called.
     */
    public ServerInfoModel() {
    }

    private ServerInfoModel(Parcel in) {
        this.statusText = in.readString();
        this.sendingClient = in.readInt();
    }

    /**
     * Android finds CREATOR by name to rebuild objects, and arrays of this type, from a Parcel.
     */
    public static final Parcelable.Creator<ServerInfoModel> CREATOR = new Parcelable.Creator<ServerInfoModel>() {
        public ServerInfoModel createFromParcel(Parcel in) {
            return new ServerInfoModel(in);
        }

        public ServerInfoModel[] newArray(int size) {
            return new ServerInfoModel[size];
        }
    };

    public int getSendingClient() {
        return this.sendingClient;
    }

    public String getStatusText() {
        return this.statusText;
    }

    public void setSendingClient(int sendingClient) {
        this.sendingClient = sendingClient;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
