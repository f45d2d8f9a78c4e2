package com.melbera.camera.ui.collage;

public class CollageBackgroundView {
}
