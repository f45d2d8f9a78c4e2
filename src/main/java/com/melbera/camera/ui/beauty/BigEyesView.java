package com.melbera.camera.ui.beauty;

public class BigEyesView {
}
