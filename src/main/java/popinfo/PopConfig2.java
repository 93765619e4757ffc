package popinfo;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * What identifies one pop: its name (the pop key that picks its factory), its data, its id and
 * whether the user may cancel it. Two configs are the same pop when name and id match; the data is
 * left out, as it may have gone through a parcel.
 */
public final class PopConfig2 {
    private final String name;
    private final Parcelable data;
    private final String id;
    private final boolean cancelable;

    public PopConfig2(String name, Parcelable data, String id, boolean cancelable) {
        this.name = name == null ? "" : name;
        this.data = data;
        this.id = id == null ? "" : id;
        this.cancelable = cancelable;
    }

    public String name() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getPopKey() {
        return name;
    }

    public String type() {
        return name;
    }

    public Parcelable data() {
        return data;
    }

    public Parcelable payload() {
        return data;
    }

    public String id() {
        return id;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean cancelable() {
        return cancelable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PopConfig2)) return false;
        PopConfig2 other = (PopConfig2) o;
        return name.equals(other.name) && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, id);
    }

    @NonNull
    @Override
    public String toString() {
        return name + "#" + id;
    }
}
