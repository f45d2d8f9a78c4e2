package com.melbera.camera.ui.image.mixer;

public class ImageMixerView {
}
