package com.melbera.camera.ui.main.camera;

public class PreviewMaskView {
}
