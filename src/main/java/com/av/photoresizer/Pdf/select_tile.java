/*
 * Mutable holder pairing an image path with whether it is ticked; selectcheck starts false.
 */
package com.av.photoresizer.Pdf;

public class select_tile {
    private String path;
    private boolean selectcheck;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getSelectcheck() {
        return selectcheck;
    }

    public void setSelectcheck(boolean selectcheck) {
        this.selectcheck = selectcheck;
    }
}
