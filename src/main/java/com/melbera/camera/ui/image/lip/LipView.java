package com.melbera.camera.ui.image.lip;

public class LipView {
}
