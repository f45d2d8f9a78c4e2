package com.melbera.camera.ui.image.magazine;

public class EditMagazineTempletBar {
}
