package com.elvano.h5sdklib.imagepicker.bean;

import java.io.Serializable;
import java.util.List;

public class ImageSet implements Serializable {
    public ImageItem cover;
    public String name;
    public String path;
    public List<ImageItem> imageItems;


    /**
     * Sets are equal when path and name match ignoring case. A null argument is never equal, and a
     * non-ImageSet argument falls back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        try {
            ImageSet other = (ImageSet) o;
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
