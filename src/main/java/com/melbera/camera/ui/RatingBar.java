package com.melbera.camera.ui;

public class RatingBar {
}
