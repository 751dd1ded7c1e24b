/*
 * Holds the metadata of one file or folder and converts it to and from JSON through GsonHelper.
 * Single objects are read and written with FileInfo.class. Lists go through a TypeToken for
 * List<FileInfo>, so Gson still knows the element type after erasure. The Uri field is transient,
 * which Gson's default settings leave out, so it does not go into the JSON and is not restored
 * from it.
 */
package dev.seltadex.apps.anexplorer.model;

import android.net.Uri;
import android.provider.DocumentsContract;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.GsonHelper;
import unnamed.JsonField;
import unnamed.ListBuilder;
import unnamed.UiUtils;

public class FileInfo {

    @JsonField("uri")
    public transient Uri uri;
    @JsonField("displayName")
    public String displayName;
    @JsonField("mimeType")
    public String mimeType;
    @JsonField("lastModified")
    public long lastModified;
    @JsonField("size")
    public long size;
    @JsonField(("count"))
    public int count;
    @JsonField("iconUrl")
    public String iconUrl;
    @JsonField("path")
    public String path;
    @JsonField("hidden")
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
        return (FileInfo) new GsonHelper().fromJson(FileInfo.class, json);
    }

    /**
     * Gson's default deserializer creates an ArrayList for a List type, which is what makes the
     * cast to ArrayList work.
     */
    public static  ArrayList<FileInfo> jsonToList(String itemsJson) {
        final Type type = new TypeToken<List<FileInfo>>(){}.getType();
        return (ArrayList<FileInfo>) new GsonHelper().fromJsonType(itemsJson, type);
    }

    /**
     * Uses the same List<FileInfo> TypeToken as jsonToList, so output from this method can be read
     * back by it.
     */
    public static String listToJSON(ArrayList<FileInfo> files) {
        final Type type = new TypeToken<List<FileInfo>>(){}.getType();
        return new GsonHelper().toJson(files, type);
    }

    public static String toJSON(FileInfo file) {
        return new GsonHelper().toJson(file, FileInfo.class);
    }

    /**
     * True only when mimeType matches DocumentsContract's directory MIME type; no other field is
     * consulted.
     */
    public boolean isDirectory() {
        Set types = UiUtils.MIME_TYPES;
        return ListBuilder.areEqual(DocumentsContract.Document.MIME_TYPE_DIR, mimeType);
    }
}
