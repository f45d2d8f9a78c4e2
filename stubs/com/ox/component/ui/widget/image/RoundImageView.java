package com.ox.component.ui.widget.image;

public class RoundImageView {
}
