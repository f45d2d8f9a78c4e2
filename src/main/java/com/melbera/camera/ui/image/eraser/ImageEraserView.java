package com.melbera.camera.ui.image.eraser;

public class ImageEraserView {
}
