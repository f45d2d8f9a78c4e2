package com.melbera.camera.ui.image.compose;

public class CanvasEditTextView {
}
