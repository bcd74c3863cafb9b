package com.lornenor.storyboard.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Bitmaps by frame time; FrameBitmapCache keeps their order itself.
 */
public final class LruBitmapStore extends HashMap<Long, Bitmap> {
}
