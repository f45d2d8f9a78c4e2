package com.melbera.camera.widget;

public class MySeekBar {
}
