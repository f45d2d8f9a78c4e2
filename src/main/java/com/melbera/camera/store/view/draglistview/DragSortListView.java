package com.melbera.camera.store.view.draglistview;

public class DragSortListView {
}
