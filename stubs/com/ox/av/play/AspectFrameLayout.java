package com.ox.av.play;

public class AspectFrameLayout {
}
