package com.melbera.camera.ui.image.brush;

public class MopiBrushView {
}
