package com.melbera.camera.ui.image.frame;

public class PhotoFrameBaseBgView {
}
