package com.melbera.camera.ui.image.edit;

public class BeautyMenuView {
}
