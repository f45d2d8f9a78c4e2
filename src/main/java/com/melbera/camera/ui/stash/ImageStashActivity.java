package com.melbera.camera.ui.stash;

public class ImageStashActivity {
}
