/* Stand-in for the Easemob chat SDK's FileMessageBody (the chat service can't be had): a file
 * message's attachment: its name, its address on the server stand-in, the secret that the download
 * sends, and where it is kept on the device. */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class FileMessageBody extends MessageBody implements Parcelable {

    private final String fileName;
    private final String remoteUrl;
    private final String secret;
    private String localUrl;

    FileMessageBody(String fileName, String remoteUrl, String secret, String localUrl) {
        this.fileName = fileName;
        this.remoteUrl = remoteUrl;
        this.secret = secret;
        this.localUrl = localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(remoteUrl);
        dest.writeString(secret);
        dest.writeString(localUrl);
    }

    public static final Parcelable.Creator<FileMessageBody> CREATOR = new Parcelable.Creator<FileMessageBody>() {
        public FileMessageBody createFromParcel(Parcel in) {
            return new FileMessageBody(in.readString(), in.readString(), in.readString(), in.readString());
        }

        public FileMessageBody[] newArray(int size) {
            return new FileMessageBody[size];
        }
    };
}
