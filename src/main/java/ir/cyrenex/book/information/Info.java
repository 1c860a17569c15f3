/*
 * Carries one row of the entries table between the database, the lists and other activities.
 * DataBase builds it from a cursor, and it crosses Intents as a Parcelable. Because equality
 * compares titles only, indexOf and contains on a list find the first entry with the same title,
 * not the one with the same id.
 */
package ir.cyrenex.book.information;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the book: its text, its title and the title's parent. Two Infos are equal when their
 * titles are, so a set of them keeps one Info per title.
 */
public class Info implements Parcelable {

    private int id;
    private String content;
    private String title;
    private String parent;
    private boolean folder;
    private boolean fave;

    public Info(int id, String content, String title, String parent, boolean folder, boolean fave) {
        this.id = id;
        this.content = content;
        this.title = title;
        this.parent = parent;
        this.folder = folder;
        this.fave = fave;
    }

    private Info(Parcel in) {
        // Java evaluates the arguments left to right, so the reads follow the order writeToParcel
        // writes: id, content, title, parent, then the two flags as bytes.
        this(in.readInt(), in.readString(), in.readString(), in.readString(),
                in.readByte() != 0, in.readByte() != 0);
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParent() {
        return parent;
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isFave() {
        return fave;
    }

    @Override
    public boolean equals(Object o) {
        // A null title throws here and in hashCode; ids, contents and flags are ignored.
        return o instanceof Info && title.equals(((Info) o).title);
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be matched in the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(content);
        dest.writeString(title);
        dest.writeString(parent);
        dest.writeByte((byte) (folder ? 1 : 0));
        dest.writeByte((byte) (fave ? 1 : 0));
    }

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
