/*
 * Plain holder for a title and its description text.
 */
package com.zenritro.android.objects;

public class Details {
    public String title;
    public String description;


    public Details(String _title, String _description) {
        title = _title;
        description = _description;
    }
}
