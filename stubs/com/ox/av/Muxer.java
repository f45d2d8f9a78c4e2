package com.ox.av;

public class Muxer {
}
