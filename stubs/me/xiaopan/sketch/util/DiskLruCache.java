package me.xiaopan.sketch.util;

public class DiskLruCache {
}
