/*
 * An immutable message pairing a removed picture's thumbnail position with its file path, both set
 * once in the constructor.
 */
package com.ralsarex.mobile72.studywithme.event;

/**
 * Posted when a picture is deleted in the big image viewer: its position among the thumbnails
 * and its file path.
 */
public class DeleteEvent {
    private int position;
    private String path;

    public DeleteEvent(int position, String path) {
        this.position = position;
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public String getPath() {
        return path;
    }
}
