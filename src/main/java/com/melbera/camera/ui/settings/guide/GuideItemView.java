/*
 * Shows one guide entry: a title, a description and a looping demo video, with a Lottie animation
 * standing in until the video can play. setData must run before the view is attached, because
 * onAttachedToWindow uses guideData to pick a source. A preloaded local file plays at once; a
 * known remote name is downloaded through DownloadManager and played from
 * VideoDownloadListener.onSuccess; with no name, only the animation runs while preloading starts.
 * A fresh TextureVideoView is created on each attach and dropped on detach, and the guide id,
 * parsed as an int, tags playback so player callbacks can be matched to this entry.
 */
package com.melbera.camera.ui.settings.guide;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.melbera.camera.R;
import com.melbera.camera.widget.ScaleManager;
import com.melbera.camera.widget.TextureVideoView;

import defaultpackage.AppContext;
import defaultpackage.BitmapUtils;
import defaultpackage.DensityUtils;
import defaultpackage.DownloadListener;
import defaultpackage.DownloadManager;
import defaultpackage.GuideData;
import defaultpackage.MessageView;
import defaultpackage.PreloadManager;
import defaultpackage.TextStyler;
import defaultpackage.UrlUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class GuideItemView extends FrameLayout implements TextureVideoView.PlayerListener {

	private GuideData guideData;
	private TextView titleText, descriptionText;
	private RelativeLayout videoContainer;
	private TextureVideoView videoView;
	private VideoDownloadListener videoCallback;
	private LottieAnimationView lottieView;
	private ImageView maskImage;
	private View contentView;

	public GuideItemView(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		initViews();
	}


	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_guide, this, true);
		titleText = (TextView) findViewById(R.id.tv_guide_item_title);
		descriptionText = (TextView) findViewById(R.id.tv_guide_item_content);
		lottieView = (LottieAnimationView) findViewById(R.id.lottie_guide);
		videoContainer = (RelativeLayout) findViewById(R.id.video_content);
		maskImage = (ImageView) findViewById(R.id.iv_guide_mask);

		TextStyler.applyStyle(titleText);
		TextStyler.applyDescStyle(descriptionText);
		contentView = findViewById(R.id.content);
		LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
		// height keeps a 936:876 ratio to the padded screen width
		contentParams.height = (int) ((BitmapUtils.screenWidth - DensityUtils.dipToPx(AppContext.getContext(), 24.0F) * 2) * 876 * 1.0/936);
	}

	public void setData(GuideData data) {
		// data must be non-null because its title resource is read right after; only the text is
		// updated here, and the video source is chosen on the next attach.
		if (guideData != data) {
			guideData = data;
		}
		titleText.setText(getResources().getString(guideData.getTitleRes()));
		descriptionText.setText(guideData.getDescription());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (guideData != null) {
			// Any earlier player is discarded, and a new TextureVideoView fills the container,
			// with -1 meaning MATCH_PARENT for both sides.
			videoContainer.removeAllViews();
			videoView = new TextureVideoView(getContext());
			videoContainer.addView(videoView, -1, -1);
			// The preload name for this guide id, if any, becomes a file name that keys both the
			// local lookup and the download.
			String url = PreloadManager.getInstance().getNameById(guideData.getId());
			if (!TextUtils.isEmpty(url)) {
				url = UrlUtils.toFileName(url);
				String localPath = PreloadManager.getInstance().getLocalPath(url);
				if (localPath != null){
					File localFile = new File(localPath);
					// Local file present: the animation stops, Glide loads the same file into
					// maskImage as a cover, and playback loops from it; the return skips the
					// download path.
					if (localFile.exists() && localFile.isFile()) {
						stopLottie();
						maskImage.setVisibility(View.VISIBLE);
						Glide.with(getContext()).load(localFile.getAbsolutePath()).into(maskImage);
						videoView.setScaleType(ScaleManager.ScaleType.FIT_CENTER);
						videoView.setPlayLooping(true);
						// Integer.parseInt throws NumberFormatException for a non-numeric guide
						// id; the parsed id is the task id compared later in onPlayProgress.
						videoView.setListener(this, Integer.parseInt(guideData.getId()));
						videoView.setVideoFilePath(localFile.getAbsolutePath());
						videoView.play();
						return;
					}
				}
				// No usable local file: the animation runs as a placeholder, and the mask stays
				// hidden until the download completes.
				if (lottieView!=null && !lottieView.isAnimating()) {
					lottieView.setVisibility(View.VISIBLE);
					lottieView.playAnimation();
				}
				maskImage.setVisibility(View.GONE);
				videoView.setScaleType(ScaleManager.ScaleType.FIT_CENTER);
				videoView.setPlayLooping(true);
				videoView.setListener(this, Integer.parseInt(guideData.getId()));
				localPath = PreloadManager.getPreloadPath(url);
				// A listener left from an earlier attach is removed and cancelled before being
				// replaced, so that listener is no longer registered for this view.
				if (videoCallback == null) {
					videoCallback = new VideoDownloadListener(url, localPath, this);
				} else {
					DownloadManager.getInstance().removeListener(videoCallback);
					DownloadManager.getInstance().cancelListener(videoCallback);
					videoCallback = new VideoDownloadListener(url, localPath, this);
				}
				DownloadManager.getInstance().addListener(videoCallback);
				DownloadManager.getInstance().download(url, localPath);
			} else {
				// No preload name yet: the mask is hidden and preloading is started only if the
				// animation was not already running.
				if (lottieView!=null && !lottieView.isAnimating()) {
					lottieView.setVisibility(View.VISIBLE);
					lottieView.playAnimation();
					maskImage.setVisibility(View.GONE);
					PreloadManager.getInstance().startPreload();
				}
			}
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE && videoView != null) {
			// Playback resumes 200 ms after the view becomes visible, unless the player is already
			// playing; videoView is read when the runnable runs.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!videoView.isPlaying()) {
						videoView.play();
					}
				}
			}, 200);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopLottie();
		// Removing all views drops the player, so the next attach builds a new one and restarts
		// the video from its source.
		videoContainer.removeAllViews();
	}

	private void stopLottie(){
		if (lottieView!=null && lottieView.getVisibility() == View.VISIBLE) {
			lottieView.cancelAnimation();
			lottieView.setVisibility(View.GONE);
		}
	}

	static class VideoDownloadListener extends DownloadListener {

		/**
		 * The weak reference keeps a registered listener from holding the view alive; once the
		 * view is collected, onSuccess does nothing.
		 */
		private WeakReference<GuideItemView> viewRef;

		public VideoDownloadListener(String url, String local, GuideItemView view) {
			super(url, local);
			viewRef = new WeakReference<GuideItemView>(view);
		}

		@Override
		public void onProgress(MessageView message, int progress, int total) {

		}

		@Override
		public void onSuccess(MessageView message) {
			if (viewRef != null && viewRef.get() != null) {
				GuideItemView itemView = viewRef.get();
				if (itemView.videoView != null) {
					itemView.maskImage.setVisibility(View.VISIBLE);
					// message.getLabel() serves as the downloaded file path, both for the cover
					// image and for playback.
					Glide.with(AppContext.getContext()).load(message.getLabel()).into(itemView.maskImage);
					itemView.stopLottie();
					itemView.videoView.setVideoFilePath(message.getLabel());
					itemView.videoView.play();
				}
			}
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

	}

	@Override
	public boolean onInfo(MediaPlayer player, int what, int extra, int taskId) {
		return false;
	}


	@Override
	public void onWarning(MediaPlayer player, int what, int extra, int taskId) {

	}

	@Override
	public void onPlayProgress(MediaPlayer player, int taskId) {
		// A progress report for this guide's task hides the animation, so the placeholder stays
		// until the video reports playback progress.
		if (taskId == Integer.parseInt(guideData.getId()) && lottieView != null && videoView != null) {
			stopLottie();
		}
	}

	@Override
	public void onCompletion(MediaPlayer player, int taskId) {

	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra, int taskId) {
		return false;
	}
}
