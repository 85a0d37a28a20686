/*
 * Pairs an int id with a description, and toString returns only the description.
 */
package com.zenritro.android.objects;

public class SimpleObject {
    public int id;
    public String description;

    public SimpleObject(int _id, String _description) {
        id = _id;
        description = _description;
    }

    @Override
    public String toString() {
        return description;
    }
}
