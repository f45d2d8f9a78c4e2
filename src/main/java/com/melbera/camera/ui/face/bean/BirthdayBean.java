/*
 * Holds a single birthday string in a public field, with an empty constructor.
 */
package com.melbera.camera.ui.face.bean;

public class BirthdayBean {
    public String birthday;

    public BirthdayBean() {}

}
