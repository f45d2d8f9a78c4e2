package com.melbera.camera.ui.image.hair;

public class CustomSizeSeekBar {
}
