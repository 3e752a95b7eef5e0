package com.av.photoresizer.Webp;

public class FeedWebp {
    private String myfiles;

    public String getMyfiles() {
        return myfiles;
    }

    public void setMyfiles(String myfiles) {
        this.myfiles = myfiles;
    }
}
