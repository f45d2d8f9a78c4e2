package com.melbera.camera.ui.collage;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.nio.ByteBuffer;

/**
 * Test support: the host's retriever knows only the frames a test gives it. This one, when a file
 * is opened, also gives it what a device's decoder would read from an MP4 of JPEG frames (as the
 * app's stand-in encoder writes them): each frame at its time, the length and the size.
 */
@Implements(MediaMetadataRetriever.class)
public class JpegMp4Retriever extends ShadowMediaMetadataRetriever {
    @Implementation
    @Override
    protected void setDataSource(String path) {
        try {
            Movie movie = MovieCreator.build(path);
            Track track = movie.getTracks().get(0);
            long scale = track.getTrackMetaData().getTimescale();
            long time = 0;
            for (int i = 0; i < track.getSamples().size(); i++) {
                Sample sample = track.getSamples().get(i);
                byte[] jpeg = new byte[(int) sample.getSize()];
                ((ByteBuffer) sample.asByteBuffer().rewind()).get(jpeg);
                addFrame(path, time * 1000000 / scale, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
                time += track.getSampleDurations()[i];
            }
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(time * 1000 / scale));
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf((int) track.getTrackMetaData().getWidth()));
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf((int) track.getTrackMetaData().getHeight()));
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            track.close();
        } catch (Exception e) {
            // not an MP4 of frames: what the test gave stands
        }
        super.setDataSource(path);
    }
}
