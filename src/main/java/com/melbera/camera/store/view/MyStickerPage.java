package com.melbera.camera.store.view;

public class MyStickerPage {
}
