/*
 * Immutable width and height pair with value equality, so two instances with the same numbers are
 * equal and hash alike. The public final fields and both pairs of getters expose the same two
 * values.
 */
package app.common;

import org.jetbrains.annotations.NotNull;

public final class Dimensions {
    public final int width;
    public final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getHeightValue() {
        return height;
    }

    public final int getWidthValue() {
        return width;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Dimensions)) {
            return false;
        }
        Dimensions other = (Dimensions) obj;
        return this.width == other.width && this.height == other.height;
    }

    @Override
    public int hashCode() {
        int result = width;
        // For width 3 and height 4 this gives 31 * 3 + 4 = 97.
        return 31 * result + height;
    }

    @NotNull
    @Override
    public String toString() {
        // For width 3 and height 4 this prints [3 * 4].
        return "[" + this.width + " * " + this.height + "]";
    }
}
