package com.ox.av;

public class CameraEncoder {
}
