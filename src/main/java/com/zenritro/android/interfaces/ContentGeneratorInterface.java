/*
 * Single callback a component implements to build its content on demand.
 */
package com.zenritro.android.interfaces;

public interface ContentGeneratorInterface {
    public void generateContent();
}
