package com.melbera.camera.ui.entrance.view;

public class GoodsContentItem {
}
