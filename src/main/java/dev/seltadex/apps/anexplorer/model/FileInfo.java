/*
 * Holds the metadata of one file or folder and converts it to and from JSON through Gson.
 * Single objects are read and written with FileInfo.class. Lists go through a TypeToken for
 * List<FileInfo>, so Gson still knows the element type after erasure. The Uri field is transient,
 * which Gson's default settings leave out, so it does not go into the JSON and is not restored
 * from it.
 */
package dev.seltadex.apps.anexplorer.model;

import android.net.Uri;
import android.provider.DocumentsContract;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileInfo {

    @SerializedName("uri")
    public transient Uri uri;
    @SerializedName("displayName")
    public String displayName;
    @SerializedName("mimeType")
    public String mimeType;
    @SerializedName("lastModified")
    public long lastModified;
    @SerializedName("size")
    public long size;
    @SerializedName(("count"))
    public int count;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("path")
    public String path;
    @SerializedName("hidden")
    public boolean hidden;

    public FileInfo(Uri uri, String displayName, String mimeType, long lastModified, long size, int count, String iconUrl, String path, boolean hidden) {
        this.uri = uri;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.lastModified = lastModified;
        this.size = size;
        this.count = count;
        this.iconUrl = iconUrl;
        this.path = path;
        this.hidden = hidden;
    }

    public static  FileInfo fromJson(String json) {
        return new Gson().fromJson(json, FileInfo.class);
    }

    /**
     * Gson's default deserializer creates an ArrayList for a List type, which is what makes the
     * cast to ArrayList work.
     */
    public static  ArrayList<FileInfo> jsonToList(String itemsJson) {
        final Type type = new TypeToken<List<FileInfo>>(){}.getType();
        return (ArrayList<FileInfo>) new Gson().fromJson(itemsJson, type);
    }

    /**
     * Uses the same List<FileInfo> TypeToken as jsonToList, so output from this method can be read
     * back by it.
     */
    public static String listToJSON(ArrayList<FileInfo> files) {
        final Type type = new TypeToken<List<FileInfo>>(){}.getType();
        return new Gson().toJson(files, type);
    }

    public static String toJSON(FileInfo file) {
        return new Gson().toJson(file, FileInfo.class);
    }

    /**
     * True only when mimeType matches DocumentsContract's directory MIME type; no other field is
     * consulted.
     */
    public boolean isDirectory() {
        return Objects.equals(DocumentsContract.Document.MIME_TYPE_DIR, mimeType);
    }
}
