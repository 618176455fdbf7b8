package com.fenrimex.team.ybyh.utils.imagepicker.bean;

import java.io.Serializable;

/** One image of the device, as the picker lists and returns it. */
public class ImageItem implements Serializable {

    public String name;
    /** Absolute path of the image file. */
    public String path;
    public long size;
    public String mimeType;
    /** Seconds since the epoch when the image was added to the device. */
    public long addTime;

    /** Two items are the same image when they point at the same file. */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            // An item with a null path equals nothing. Paths from the MediaStore list are never
            // null, because those rows are skipped.
            return path != null && path.equals(item.path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: both depend on the path alone.
        return path == null ? 0 : path.hashCode();
    }
}
