package com.melbera.camera.ui.image.hair;

public class Color_view {
}
