/*
 * Keeps the app's persistent settings, counters and one-time flags as typed static accessors over
 * the shared Preferences instance. Each getter or setter reads or writes one fixed string key,
 * usually with a literal default. A few methods combine steps: appendAlreadyBuyFilterId,
 * appendInsShareImgUri, recordUseFunType and recordUsrFun read a '#'-separated string, extend it
 * and write it back, and the increment methods read a count, add one and store it. Two static
 * fields, appFirstStart and firstInAdvanceResultPage, hold results for the life of the process,
 * and their check methods must run before the matching is methods are read. The key text is what
 * identifies each stored value, so changing a literal makes the accessor stop reading what was
 * saved under the old key.
 */
package defaultpackage;

import android.text.TextUtils;

import com.melbera.camera.R;

import java.io.File;
import java.util.Calendar;

/**
 * Has only static members and declares no constructor, so the implicit public one exists but
 * carries no state of its own.
 */
public class UserSettings {
	/**
	 * Holds the first-start answer for the rest of the process. It is false until
	 * checkAppFirstStart runs, because a static boolean starts at false.
	 */
	private static boolean appFirstStart;

	/**
	 * Log tag passed to Logger.d by recordUseFunType and recordUsrFun; recordFunctionUse logs
	 * under its own "useLog" tag instead.
	 */
	public static final String TAG = "NGW";

	/**
	 * 检查是否首次启动APP。
	 */
	public static void checkAppFirstStart() {
		// The read must come before the write. On a fresh install the key is absent, so the
		// default true is what gets captured here.
		appFirstStart = Preferences.getInstance().getBoolean("IS_APP_FIRST_START", true);
		// Writing false right after the read makes every later read return false, even in the same
		// process. A second call to checkAppFirstStart therefore replaces appFirstStart with
		// false, so it should run once per process before isAppFirstStart is used.
		Preferences.getInstance().putBoolean("IS_APP_FIRST_START", false);
	}

	/**
	 * Returns the value cached by the last checkAppFirstStart call.
	 */
	public static boolean isAppFirstStart() {
		// Does not touch Preferences and only returns the cached field, so it gives false if
		// checkAppFirstStart has not run yet.
		return appFirstStart;
	}

	public static boolean isInitDbDataSuccess() {
		// The default is false, so a store that never recorded a result reads as not initialised.
		return Preferences.getInstance().getBoolean("INIT_DB_DATA_SUCCESS", false);
	}

	public static void setInitDbDataSuccess(boolean isSuccess) {
		Preferences.getInstance().putBoolean("INIT_DB_DATA_SUCCESS", isSuccess);
	}

	public static int getAppInstallVersion() {
		// Returns 0 until setAppInstallVersion stores a value, so a stored version of 0 and no
		// stored version look the same to callers.
		return Preferences.getInstance().getInt("APP_INSTALL_VERSION", 0);
	}

	public static void setAppInstallVersion(int version) {
		Preferences.getInstance().putInt("APP_INSTALL_VERSION", version);
	}

	public static boolean isTouch2TakePhoto() {
		return Preferences.getInstance().getBoolean("TOUCH_2_TAKE_PHOTO", false);
	}

	public static void setTouch2TakePhoto(boolean isTouch2TakePhoto) {
		Preferences.getInstance().putBoolean("TOUCH_2_TAKE_PHOTO", isTouch2TakePhoto);
	}

	public static boolean isBitmapCropSquare() {
		// The two crop flags are separate keys with different defaults: square is false and rect
		// is true, so with nothing stored rect reads as on. Nothing in these accessors keeps the
		// two flags exclusive of each other.
		return Preferences.getInstance().getBoolean("BITMAP_CROP_SQUARE", false);
	}

	public static void setBitmapCropSquare(boolean isBitmapCropSquare) {
		Preferences.getInstance().putBoolean("BITMAP_CROP_SQUARE", isBitmapCropSquare);
	}

	public static boolean isBitmapCropRect() {
		return Preferences.getInstance().getBoolean("BITMAP_CROP_RECT", true);
	}

	public static void setBitmapCropRect(boolean isBitmapCropRect) {
		Preferences.getInstance().putBoolean("BITMAP_CROP_RECT", isBitmapCropRect);
	}

	/**
	 * The fallback comes from the caller rather than from a literal. No setter for this key
	 * appears in the class, so the result is whatever other code stored under it, or else the
	 * caller's default.
	 */
	public static int getOnlyTwoCollageRatio(int defaultValue) {
		return Preferences.getInstance().getInt("ONLY_TWO_COLLAGE_RATIO", defaultValue);
	}

	public static String getPhotoSaveLocation() {
		// The default path is built on every call, even when a location is already stored. It
		// joins StorageUtils.ROOT_DIR, the platform separator and "Camera"; for example, a
		// ROOT_DIR of /x on a system using '/' gives /x/Camera.
		StringBuilder builder = new StringBuilder();
		builder.append(StorageUtils.ROOT_DIR);
		builder.append(File.separator);
		builder.append("Camera");
		return Preferences.getInstance().getString("PHOTO_SAVE_LOCATION",
				builder.toString());
	}

	public static void setPhotoSaveLocation(String photoSaveLocation) {
		Preferences.getInstance().putString("PHOTO_SAVE_LOCATION", photoSaveLocation);
	}

	public static int getMaxTextureSize() {
		// Returns 0 until setMaxTextureSize stores a size.
		return Preferences.getInstance().getInt("MAX_TEXTURE_SIZE", 0);
	}

	public static void setMaxTextureSize(int maxTextureSize) {
		Preferences.getInstance().putInt("MAX_TEXTURE_SIZE", maxTextureSize);
	}

	public static boolean isCollageWithFrame() {
		return Preferences.getInstance().getBoolean("COLLAGE_WITH_FRAME", false);
	}

	public static void setCollageWithFrame(boolean collageWithFrame) {
		Preferences.getInstance().putBoolean("COLLAGE_WITH_FRAME", collageWithFrame);
	}

	public static boolean isPlayShutterSound() {
		return Preferences.getInstance().getBoolean("PLAY_SHUTTER_SOUND", true);
	}

	public static void setPlayShutterSound(boolean playShutterSound) {
		Preferences.getInstance().putBoolean("PLAY_SHUTTER_SOUND", playShutterSound);
	}

	/**
	 * The capture and edit counters are plain ints with no increment helper, so callers read the
	 * value, add to it and set it back themselves.
	 */
	public static int getTakeVideoCount() {
		return Preferences.getInstance().getInt("TAKE_VIDEO_COUNT", 0);
	}

	public static void setTakeVideoCount(int takeVideoCount) {
		Preferences.getInstance().putInt("TAKE_VIDEO_COUNT", takeVideoCount);
	}

	public static int getTakeMotionCount() {
		return Preferences.getInstance().getInt("TAKE_MOTION_COUNT", 0);
	}

	public static void setTakeMotionCount(int takeMotionCount) {
		Preferences.getInstance().putInt("TAKE_MOTION_COUNT", takeMotionCount);
	}

	public static int getEditCount() {
		return Preferences.getInstance().getInt("EDIT_COUNT", 0);
	}

	public static void setEditCount(int editCount) {
		Preferences.getInstance().putInt("EDIT_COUNT", editCount);
	}

	public static boolean isShowLocation() {
		return Preferences.getInstance().getBoolean("SHOW_LOCATION", false);
	}

	public static int getTakePictureCount() {
		return Preferences.getInstance().getInt("TAKE_PICTURE_COUNT", 0);
	}

	public static void setTakePictureCount(int takePictureCount) {
		Preferences.getInstance().putInt("TAKE_PICTURE_COUNT", takePictureCount);
	}

	public static boolean isHdrOn() {
		return Preferences.getInstance().getBoolean("HDR_ON", false);
	}

	public static void setHdrOn(boolean hdrOn) {
		Preferences.getInstance().putBoolean("HDR_ON", hdrOn);
	}

	public static boolean isVignetteOn() {
		return Preferences.getInstance().getBoolean("VIGNETTE_ON", false);
	}

	public static void setVignetteOn(boolean vignetteOn) {
		Preferences.getInstance().putBoolean("VIGNETTE_ON", vignetteOn);
	}

	/**
	 * The blur state is an int that reads as 0 when nothing has been stored.
	 */
	public static int getBlurState() {
		return Preferences.getInstance().getInt("BLUR_STATE", 0);
	}

	public static void setBlurState(int blurState) {
		Preferences.getInstance().putInt("BLUR_STATE", blurState);
	}

	public static String getCameraSizeFingerprint() {
		// The default is empty text, so an unset fingerprint differs from any non-empty
		// fingerprint it is compared with.
		return Preferences.getInstance().getString("CAMERA_SIZE_FINGERPRINT", "");
	}

	public static void setCameraSizeFingerprint(String cameraSizeFingerprint) {
		Preferences.getInstance().putString("CAMERA_SIZE_FINGERPRINT", cameraSizeFingerprint);
	}

	public static String getVideoBitrate() {
		// Bitrate and frame rate are stored as text with "default" as the unset value, so callers
		// compare or parse strings rather than numbers.
		return Preferences.getInstance().getString("VIDEO_BITRATE", "default");
	}

	public static String getVideoFps() {
		return Preferences.getInstance().getString("VIDEO_FPS", "default");
	}

	public static String getPreviewSize() {
		// The default is a fixed token string rather than a width and height, so callers have to
		// recognise that token as a case of its own.
		return Preferences.getInstance().
				getString("PREVIEW_SIZE", "preference_preview_size_from_display");
	}

	public static String getRotatePreview() {
		// Rotation is kept as a string, "0" when unset, not as an int.
		return Preferences.getInstance().getString("ROTATE_PREVIEW", "0");
	}

	public static String getGridInfo() {
		return Preferences.getInstance().getString("GRID_INFO", "");
	}

	public static void setGridInfo(String gridInfo) {
		Preferences.getInstance().putString("GRID_INFO", gridInfo);
	}

	public static String getFlashValue() {
		// The flash mode is stored as text and is "flash_off" until a value is set.
		return Preferences.getInstance().getString("FLASH_VALUE", "flash_off");
	}

	public static void setFlashValue(String flashValue) {
		Preferences.getInstance().putString("FLASH_VALUE", flashValue);
	}

	public static String getTakePhotoTime() {
		// The time is stored as a string defaulting to "0", unlike the long-valued times elsewhere
		// in this class.
		return Preferences.getInstance().getString("TAKE_PHOTO_TIME", "0");
	}

	public static void setTakePhotoTime(String takePhotoTime) {
		Preferences.getInstance().putString("TAKE_PHOTO_TIME", takePhotoTime);
	}

	public static String getRecordAudioSrc() {
		return Preferences.getInstance().
				getString("RECORD_AUDIO_SRC", "audio_src_camcorder");
	}

	public static boolean isMirrorFrontCamera() {
		// This key and "FrontCamera" use mixed-case names, unlike most keys here. The exact text
		// is what matters, so the case must stay as it is.
		return Preferences.getInstance().getBoolean("MirrorFrontCamera", true);
	}

	public static boolean isFrontCamera() {
		return Preferences.getInstance().getBoolean("FrontCamera", false);
	}

	public static void setFrontCamera(boolean frontCamera) {
		Preferences.getInstance().putBoolean("FrontCamera", frontCamera);
	}

	public static long getCollageDelayTime() {
		// Read as a long with default 0L; no setter for this key appears in the class.
		return Preferences.getInstance().getLong("COLLAGE_DELAY_TIME", 0L);
	}

	public static boolean isShowThumbnailAnimation() {
		return Preferences.getInstance().getBoolean("SHOW_THUMBNAIL_ANIMATION", true);
	}

	public static String getImageQuality() {
		return Preferences.getInstance().getString("IMAGE_QUALITY", "100");
	}

	public static boolean isTiltshiftClickTips() {
		return Preferences.getInstance().getBoolean("TILTSHIFT_CLICK_TIPS", false);
	}

	public static void setTiltshiftClickTips(boolean tiltshiftClickTips) {
		Preferences.getInstance().putBoolean("TILTSHIFT_CLICK_TIPS", tiltshiftClickTips);
	}

	public static boolean isHasNewFilter() {
		return Preferences.getInstance().getBoolean("HAS_NEW_FILTER", true);
	}

	public static boolean isHasNewMarking() {
		return Preferences.getInstance().getBoolean("HAS_NEW_MARKING", true);
	}

	public static boolean isFillInLight() {
		return Preferences.getInstance().getBoolean("FILL_IN_LIGHT", false);
	}

	public static void setFillInLight(boolean isFillInLight) {
		Preferences.getInstance().putBoolean("FILL_IN_LIGHT", isFillInLight);
	}

	public static boolean isShowSelectMultiPreviewTip() {
		return Preferences.getInstance().getBoolean("SHOW_SELECT_MULTI_PREVIEW_TIP", false);
	}

	public static String getLastShareImageTool1Pkgname() {
		// The default is null, not empty text, so callers get null when nothing has been stored.
		// The same holds for the other three share-tool getters below.
		return Preferences.getInstance().getString("LAST_SHARE_IMAGE_TOOL1_PKGNAME", null);
	}

	public static void setLastShareImageTool1Pkgname(String pkgname) {
		Preferences.getInstance().putString("LAST_SHARE_IMAGE_TOOL1_PKGNAME", pkgname);
	}

	public static String getLastShareImageTool1ActivityName() {
		return Preferences.getInstance().getString("LAST_SHARE_IMAGE_TOOL1_ACTIVITY_NAME",
				null);
	}

	public static void setLastShareImageTool1ActivityName(String activityName) {
		Preferences.getInstance().putString("LAST_SHARE_IMAGE_TOOL1_ACTIVITY_NAME",
				activityName);
	}

	public static String getLastShareImageTool2Pkgname() {
		return Preferences.getInstance().getString("LAST_SHARE_IMAGE_TOOL2_PKGNAME", null);
	}

	public static void setLastShareImageTool2Pkgname(String pkgname) {
		Preferences.getInstance().putString("LAST_SHARE_IMAGE_TOOL2_PKGNAME", pkgname);
	}

	public static String getLastShareImageTool2ActivityName() {
		return Preferences.getInstance().getString("LAST_SHARE_IMAGE_TOOL2_ACTIVITY_NAME",
				null);
	}

	public static void setLastShareImageTool2ActivityName(String activityName) {
		Preferences.getInstance().putString("LAST_SHARE_IMAGE_TOOL2_ACTIVITY_NAME",
				activityName);
	}

	public static boolean isCollageNew() {
		return Preferences.getInstance().getBoolean("COLLAGE_NEW", false);
	}

	public static void setCollageNew(boolean isCollageNew) {
		Preferences.getInstance().putBoolean("COLLAGE_NEW", isCollageNew);
	}

	public static boolean isShowOtherBeautyNewIcon() {
		return Preferences.getInstance().getBoolean("SHOW_OTHER_BEAUTY_NEW_ICON", false);
	}

	public static void setShowOtherBeautyNewIcon(boolean isShowNewIcon) {
		Preferences.getInstance().putBoolean("SHOW_OTHER_BEAUTY_NEW_ICON", isShowNewIcon);
	}

	public static boolean isEditShowHairColorTip() {
		return Preferences.getInstance().getBoolean("EDIT_SHOW_HAIR_COLOR_TIP", false);
	}

	public static void setEditShowHairColorTip(boolean isFirstUseHairColor) {
		Preferences.getInstance().putBoolean("EDIT_SHOW_HAIR_COLOR_TIP", isFirstUseHairColor);
	}

	public static boolean isShowImgPreviewDynamicTip() {
		return Preferences.getInstance().getBoolean("SHOW_IMG_PREVIEW_DYNAMIC_TIP", false);
	}

	public static void setShowImgPreviewDynamicTip(boolean isShow) {
		Preferences.getInstance().putBoolean("SHOW_IMG_PREVIEW_DYNAMIC_TIP", isShow);
	}

	public static void setInitCameraId(int cameraId) {
		Preferences.getInstance().putInt("INIT_CAMERA_ID", cameraId);
	}

	/**
	 * 默认值为前置摄像头的camera id(1)
	 */
	public static int getInitCameraId() {
		// Any int passed to setInitCameraId is stored as is; only the unset case falls back to the
		// literal default.
		return Preferences.getInstance().getInt("INIT_CAMERA_ID", 1);
	}

	public static long getFirstInTimeOfDay() {
		// Uses the one-argument getLong, so the value for a missing key is decided by Preferences
		// rather than by this class.
		return Preferences.getInstance().getLong("FIRST_IN_TIME_OF_DAY");
	}

	public static void setFirstInTimeOfDay(long firstInTimeOfDay) {
		Preferences.getInstance().putLong("FIRST_IN_TIME_OF_DAY", firstInTimeOfDay);
	}

	public static int getOpenAppCntPerDay() {
		// The daily counters are stored as plain ints; no reset of them appears in this class.
		return Preferences.getInstance().getInt("OPEN_APP_CNT_PER_DAY", 0);
	}

	public static void setOpenAppCntPerDay(int openAppCntPerDay) {
		Preferences.getInstance().putInt("OPEN_APP_CNT_PER_DAY", openAppCntPerDay);
	}

	public static int getOperateAppCntPerDay() {
		return Preferences.getInstance().getInt("OPERATE_APP_CNT_PER_DAY", 0);
	}

	public static void setOperateAppCntPerDay(int operateAppCntPerDay) {
		Preferences.getInstance().putInt("OPERATE_APP_CNT_PER_DAY", operateAppCntPerDay);
	}

	public static int getDownloadCntPerDay() {
		return Preferences.getInstance().getInt("DOWNLOAD_CNT_PER_DAY", 0);
	}

	public static void setDownloadCntPerDay(int downloadCntPerDay) {
		Preferences.getInstance().putInt("DOWNLOAD_CNT_PER_DAY", downloadCntPerDay);
	}

	public static void appendAlreadyBuyFilterId(String filterId) {
		// Reads the current list with empty text as the default, so the first purchase finds
		// nothing to join to.
		String alreadyBuyFilterId = Preferences.getInstance().
				getString("ALREADY_BUY_FILTER_ID", "");
		// The separator goes before the new id only when the list is non-empty, so the text never
		// starts with '#'. For example, "" plus "f1" stores "f1", then "f2" stores "f1#f2". There
		// is no duplicate check, so appending "f1" again gives "f1#f2#f1".
		if (!TextUtils.isEmpty(alreadyBuyFilterId)) {
			// Because filterId is a String, '#' + filterId is string concatenation and yields
			// "#f2", not a numeric char sum.
			alreadyBuyFilterId += '#' + filterId;
		} else {
			alreadyBuyFilterId = filterId;
		}
		Preferences.getInstance().putString("ALREADY_BUY_FILTER_ID", alreadyBuyFilterId);
	}

	public static boolean isSaveImgImmediately() {
		return Preferences.getInstance().getBoolean("SAVE_IMG_IMMEDIATELY", false);
	}

	public static int getHolidayDbVersion() {
		return Preferences.getInstance().getInt("HOLIDAY_DB_VERSION", 0);
	}

	public static void setHolidayDbVersion(int version) {
		Preferences.getInstance().putInt("HOLIDAY_DB_VERSION", version);
	}

	public static String getGifRecently() {
		return Preferences.getInstance().getString("GIF_RECENTLY", "");
	}

	public static void setGifRecently(String gifRecently) {
		Preferences.getInstance().putString("GIF_RECENTLY", gifRecently);
	}

	public static String getInsShareImgUri() {
		return Preferences.getInstance().getString("INS_SHARE_IMG_URI", "");
	}

	public static void appendInsShareImgUri(String insShareImgUri) {
		// An empty or null argument clears the stored list instead of appending to it, so passing
		// "" is the way to reset it.
		if (TextUtils.isEmpty(insShareImgUri)) {
			Preferences.getInstance().putString("INS_SHARE_IMG_URI", "");
		} else {
			// Each uri is followed by '#', the reverse of the filter list, so the stored text ends
			// with a separator. For example, "" then "u1" gives "u1#", then "u2" gives "u1#u2#".
			String shareImgUri = getInsShareImgUri() + insShareImgUri + "#";
			Preferences.getInstance().putString("INS_SHARE_IMG_URI", shareImgUri);
		}
	}

	public static void markBasicVideoInit() {
		// The mark methods in this group only ever store true; no method here sets these flags
		// back to false.
		Preferences.getInstance().putBoolean("BasicVideoInit", true);
	}

	public static boolean isBasicVideoInit() {
		return Preferences.getInstance().getBoolean("BasicVideoInit", false);
	}

	public static void markHasSaveGif() {
		Preferences.getInstance().putBoolean("HasSaveGif", true);
	}

	public static boolean isHasSaveGif() {
		return Preferences.getInstance().getBoolean("HasSaveGif", false);
	}

	public static void markHasCheckPrivacy() {
		Preferences.getInstance().putBoolean("HAS_CHECK_PRIVACY", true);
	}

	public static boolean isHasCheckPrivacy() {
		return Preferences.getInstance().getBoolean("HAS_CHECK_PRIVACY", false);
	}

	public static int getStoreDownloadCountOfDay() {
		return Preferences.getInstance().getInt("STORE_DOWNLOAD_COUNT_OF_DAY", 0);
	}

	public static void incrementStoreDownloadCountOfDay() {
		// The local is pre-incremented before putInt, so the new value is stored: a stored 4
		// becomes 5, and an unset key becomes 1.
		int count = getStoreDownloadCountOfDay();
		Preferences.getInstance().putInt("STORE_DOWNLOAD_COUNT_OF_DAY", ++count);
	}

	public static void resetStoreDownloadCountOfDay() {
		// Stores 0 rather than removing the key, which reads back the same as the unset default.
		Preferences.getInstance().putInt("STORE_DOWNLOAD_COUNT_OF_DAY", 0);
	}

	public static boolean isHasUseBoobjob() {
		return Preferences.getInstance().getBoolean("HAS_USE_BOOBJOB", false);
	}

	public static void setHasUseBoobjob(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_BOOBJOB", hasUse);
	}

	public static boolean isHasUseButtocks() {
		return Preferences.getInstance().getBoolean("HAS_USE_BUTTOCKS", false);
	}

	public static void setHasUseButtocks(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_BUTTOCKS", hasUse);
	}

	public static boolean isHasUseCollage() {
		return Preferences.getInstance().getBoolean("HAS_USE_COLLAGE", false);
	}

	public static void setHasUseCollage(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_COLLAGE", hasUse);
	}

	public static boolean isHasUseGifSticker() {
		return Preferences.getInstance().getBoolean("HAS_USE_GIF_STICKER", false);
	}

	public static void setHasUseGifSticker(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_GIF_STICKER", hasUse);
	}

	public static boolean isHasUseSticker() {
		return Preferences.getInstance().getBoolean("HAS_USE_STICKER", false);
	}

	public static void setHasUseSticker(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_STICKER", hasUse);
	}

	public static boolean isHasUseHealing() {
		return Preferences.getInstance().getBoolean("HAS_USE_HEALING", false);
	}

	public static void setHasUseHealing(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_HEALING", hasUse);
	}

	public static boolean isHasUseWhiten() {
		return Preferences.getInstance().getBoolean("HAS_USE_WHITEN", false);
	}

	public static void setHasUseWhiten(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_WHITEN", hasUse);
	}

	public static boolean isHasUseMaleAbs() {
		return Preferences.getInstance().getBoolean("HAS_USE_MALE_ABS", false);
	}

	public static void setHasUseMaleAbs(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_MALE_ABS", hasUse);
	}

	public static boolean isHasUseFemaleAbs() {
		return Preferences.getInstance().getBoolean("HAS_USE_FEMALE_ABS", false);
	}

	public static void setHasUseFemaleAbs(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_FEMALE_ABS", hasUse);
	}

	public static boolean isHasUseSmooth() {
		return Preferences.getInstance().getBoolean("HAS_USE_SMOOTH", false);
	}

	public static void setHasUseSmooth(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_SMOOTH", hasUse);
	}

	public static boolean isHasUseGlow() {
		return Preferences.getInstance().getBoolean("HAS_USE_GLOW", false);
	}

	public static void setHasUseGlow(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_GLOW", hasUse);
	}

	public static boolean isHasUseHairColor() {
		return Preferences.getInstance().getBoolean("HAS_USE_HAIR_COLOR", false);
	}

	public static void setHasUseHairColor(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_HAIR_COLOR", hasUse);
	}

	public static boolean isHasUseLipstick() {
		return Preferences.getInstance().getBoolean("HAS_USE_LIPSTICK", false);
	}

	public static void setHasUseLipstick(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_LIPSTICK", hasUse);
	}

	public static boolean isHasUseEyeTuner() {
		return Preferences.getInstance().getBoolean("HAS_USE_EYE_TUNER", false);
	}

	public static void setHasUseEyeTuner(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_EYE_TUNER", hasUse);
	}

	public static boolean isHasUseTaller() {
		return Preferences.getInstance().getBoolean("HAS_USE_TALLER", false);
	}

	public static void setHasUseTaller(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_TALLER", hasUse);
	}

	public static boolean isHasUseMixer() {
		return Preferences.getInstance().getBoolean("HAS_USE_MIXER", false);
	}

	public static void setHasUseMixer(boolean hasUse) {
		Preferences.getInstance().putBoolean("HAS_USE_MIXER", hasUse);
	}

	public static boolean isShowTipSelBeyond30sVideo() {
		// The default is true, so the tip counts as wanted until a false is stored.
		return Preferences.getInstance().getBoolean("SHOW_TIP_SEL_BEYOND_30S_VIDEO", true);
	}

	public static void setShowTipSelBeyond30sVideo(boolean showTipSelBeyond30sVideo) {
		Preferences.getInstance().putBoolean("SHOW_TIP_SEL_BEYOND_30S_VIDEO",
				showTipSelBeyond30sVideo);
	}

	/** Notes that the user has used the gallery's multi-select (long press). */
	public static void markSelectionModeUsed() {
		// Only a setter exists for this key here, and it always writes true.
		Preferences.getInstance().putBoolean("SELECTION_MODE_USED", true);
	}

	public static boolean isNotifyStoreUpdateNeedPush() {
		return Preferences.getInstance().
				getBoolean("NOTIFY_STORE_UPDATE_NEED_PUSH", false);
	}

	public static void setNotifyStoreUpdateNeedPush(boolean needPush) {
		Preferences.getInstance().putBoolean("NOTIFY_STORE_UPDATE_NEED_PUSH", needPush);
	}

	public static String getNotifyStoreUpdateKey() {
		return Preferences.getInstance().getString("NOTIFY_STORE_UPDATE_KEY", "");
	}

	public static void setNotifyStoreUpdateKey(String key) {
		Preferences.getInstance().putString("NOTIFY_STORE_UPDATE_KEY", key);
	}

	public static String getNotifyStoreUpdateLargeIcon() {
		return Preferences.getInstance().
				getString("NOTIFY_STORE_UPDATE_LARGE_ICON", "");
	}

	public static void setNotifyStoreUpdateLargeIcon(String largeIcon) {
		Preferences.getInstance().putString("NOTIFY_STORE_UPDATE_LARGE_ICON", largeIcon);
	}

	public static void markEnterMainPageBefore() {
		Preferences.getInstance().putBoolean("ENTER_MAIN_PAGE_BEFORE", true);
	}

	public static long getNotifyStoreUpdateShowTime() {
		return Preferences.getInstance().
				getLong("NOTIFY_STORE_UPDATE_SHOW_TIME", 0L);
	}

	public static void setNotifyStoreUpdateShowTime(long showTime) {
		Preferences.getInstance().putLong("NOTIFY_STORE_UPDATE_SHOW_TIME", showTime);
	}

	public static long getLastUseAppTime() {
		// The default is the current time, so with nothing stored the getter returns now. Any
		// elapsed-time check on it then comes out near zero, and the returned value changes
		// between calls.
		return Preferences.getInstance().getLong("LAST_USE_APP_TIME",
				System.currentTimeMillis());
	}

	public static void setLastUseAppTime(long lastUseAppTime) {
		Preferences.getInstance().putLong("LAST_USE_APP_TIME", lastUseAppTime);
	}

	public static long getLastSlientUserNotifyTime() {
		// Uses the same current-time default as getLastUseAppTime, so an unset value always looks
		// freshly set.
		return Preferences.getInstance().getLong("LAST_SLIENT_USER_NOTIFY_TIME",
				System.currentTimeMillis());
	}

	public static void setLastSlientUserNotifyTime(long lastSlientUserNotifyTime) {
		Preferences.getInstance().putLong("LAST_SLIENT_USER_NOTIFY_TIME",
				lastSlientUserNotifyTime);
	}

	public static boolean isClickCollageBtn() {
		return Preferences.getInstance().getBoolean("CLICK_COLLAGE_BTN", false);
	}

	public static int getShowNotifyCollageTime() {
		return Preferences.getInstance().getInt("SHOW_NOTIFY_COLLAGE_TIME", 0);
	}

	public static boolean isSaveVideoCollage() {
		return Preferences.getInstance().getBoolean("SAVE_VIDEO_COLLAGE", false);
	}

	public static void setSaveVideoCollage(boolean isSave) {
		Preferences.getInstance().putBoolean("SAVE_VIDEO_COLLAGE", isSave);
	}

	public static int getShowNotifyVideoCollageTime() {
		return Preferences.getInstance().getInt("SHOW_NOTIFY_VIDEO_COLLAGE_TIME", 0);
	}

	public static boolean isClickFreestyleBtn() {
		return Preferences.getInstance().getBoolean("CLICK_FREESTYLE_BTN", false);
	}

	public static int getShowNotifyFreestyleTime() {
		return Preferences.getInstance().getInt("SHOW_NOTIFY_FREESTYLE_TIME", 0);
	}

	public static boolean isSaveDynamicTemplate() {
		return Preferences.getInstance().getBoolean("SAVE_DYNAMIC_TEMPLATE", false);
	}

	public static void setSaveDynamicTemplate(boolean isSave) {
		Preferences.getInstance().putBoolean("SAVE_DYNAMIC_TEMPLATE", isSave);
	}

	public static int getShowNotifyDynamicTemplateTime() {
		return Preferences.getInstance().getInt("SHOW_NOTIFY_DYNAMIC_TEMPLATE_TIME", 0);
	}

	public static boolean isClickCropBtn() {
		return Preferences.getInstance().getBoolean("CLICK_CROP_BTN", false);
	}

	public static void setClickCropBtn(boolean isClickCropBtn) {
		Preferences.getInstance().putBoolean("CLICK_CROP_BTN", isClickCropBtn);
	}

	public static int getShowNotifyCropTime() {
		return Preferences.getInstance().getInt("SHOW_NOTIFY_CROP_TIME", 0);
	}

	public static boolean isSaveGif() {
		return Preferences.getInstance().getBoolean("SAVE_GIF", false);
	}

	public static void setSaveGif(boolean isSave) {
		Preferences.getInstance().putBoolean("SAVE_GIF", isSave);
	}

	public static int getShowNotifyGifTime() {
		return Preferences.getInstance().getInt("SHOW_NOTIFY_GIF_TIME", 0);
	}

	public static void setShowVideoCollageGuideAgain(boolean showAgain) {
		Preferences.getInstance().putBoolean("SHOW_VIDEO_COLLAGE_GUIDE_AGAIN", showAgain);
	}

	public static void setShowVideoGifGuideAgain(boolean showAgain) {
		Preferences.getInstance().putBoolean("SHOW_VIDEO_GIF_GUIDE_AGAIN", showAgain);
	}

	public static long getLastShowHolidayNotifTime() {
		return Preferences.getInstance().getLong("LAST_SHOW_HOLIDAY_NOTIF_TIME", 0L);
	}

	public static void setLastShowHolidayNotifTime(long time) {
		Preferences.getInstance().putLong("LAST_SHOW_HOLIDAY_NOTIF_TIME", time);
	}

	public static String getLastShowHolidayTitle() {
		// The default is looked up in the string resources through AppContext on every call, even
		// when a title is stored, so AppContext.getContext() must return a usable context whenever
		// this runs.
		return Preferences.getInstance().getString("LAST_SHOW_HOLIDAY_TITLE",
				AppContext.getContext().getResources().getString(R.string.notify_holiday_title));
	}

	public static void setLastShowHolidayTitle(String title) {
		Preferences.getInstance().putString("LAST_SHOW_HOLIDAY_TITLE", title);
	}

	public static String getLastShowHolidayContent() {
		// Resolves its resource default in the same way as getLastShowHolidayTitle, with the same
		// need for a context.
		return Preferences.getInstance().getString("LAST_SHOW_HOLIDAY_CONTENT",
				AppContext.getContext().getResources().getString(R.string.notify_holiday_content));
	}

	public static void setLastShowHolidayContent(String content) {
		Preferences.getInstance().putString("LAST_SHOW_HOLIDAY_CONTENT", content);
	}

	public static int getLastShowHolidayDayOfWeek() {
		// The default is Calendar.FRIDAY, so stored values are expected to use Calendar's
		// day-of-week numbering.
		return Preferences.getInstance().getInt("LAST_SHOW_HOLIDAY_DAY_OF_WEEK",
				Calendar.FRIDAY);
	}

	public static void setLastShowHolidayDayOfWeek(int dayOfWeek) {
		Preferences.getInstance().putInt("LAST_SHOW_HOLIDAY_DAY_OF_WEEK", dayOfWeek);
	}

	public static int getLastShowHolidayHourStart() {
		// With nothing stored, the start and end hours default to 19 and 21, giving a 19-to-21
		// window; the two keys are independent and nothing here checks that start is below end.
		return Preferences.getInstance().getInt("LAST_SHOW_HOLIDAY_HOUR_START", 19);
	}

	public static void setLastShowHolidayHourStart(int hourStart) {
		Preferences.getInstance().putInt("LAST_SHOW_HOLIDAY_HOUR_START", hourStart);
	}

	public static int getLastShowHolidayHourEnd() {
		return Preferences.getInstance().getInt("LAST_SHOW_HOLIDAY_HOUR_END", 21);
	}

	public static void setLastShowHolidayHourEnd(int hourEnd) {
		Preferences.getInstance().putInt("LAST_SHOW_HOLIDAY_HOUR_END", hourEnd);
	}

	public static String getLastShowHolidayIcon() {
		return Preferences.getInstance().getString("LAST_SHOW_HOLIDAY_ICON", "");
	}

	public static void setLastShowHolidayIcon(String iconUrl) {
		Preferences.getInstance().putString("LAST_SHOW_HOLIDAY_ICON", iconUrl);
	}

	public static void setEnableNotification(boolean enableNotification) {
		Preferences.getInstance().putBoolean("ENABLE_NOTIFICATION", enableNotification);
	}

	public static boolean isEnableNotification() {
		// The default is false, so notifications count as disabled until
		// setEnableNotification(true) is called.
		return Preferences.getInstance().getBoolean("ENABLE_NOTIFICATION", false);
	}

	public static boolean isNeedShowSplashAd() {
		return Preferences.getInstance().getBoolean("NEED_SHOW_SPLASH_AD", false);
	}

	public static void markNeedShowSplashAd() {
		Preferences.getInstance().putBoolean("NEED_SHOW_SPLASH_AD", true);
	}

	public static void setLastTimeIntoMain(long currentTime) {
		Preferences.getInstance().putLong("LAST_TIME_INTO_MAIN", currentTime);
	}

	public static void setFunctionEntrance(String function) {
		Preferences.getInstance().putString("FUNCTION_ENTRANCE", function);
	}

	public static String getFunctionEntrance() {
		// "no_function" serves as the unset value, and getSaveFunctionName uses the same text, so
		// callers can compare against one token.
		return Preferences.getInstance().getString("FUNCTION_ENTRANCE", "no_function");
	}

	public static void setIsFirstEnterFeature(boolean enterFeature) {
		Preferences.getInstance().putBoolean("IS_FIRST_ENTER_FEATURE", enterFeature);
	}

	public static boolean isFirstEnterFeature() {
		// Both first-feature flags default to true and stay true until their setters store false.
		return Preferences.getInstance().getBoolean("IS_FIRST_ENTER_FEATURE", true);
	}

	public static void setIsFirstSaveFeature(boolean firstSave) {
		Preferences.getInstance().putBoolean("IS_FIRST_SAVE_FEATURE", firstSave);
	}

	public static boolean isFirstSaveFeature() {
		return Preferences.getInstance().getBoolean("IS_FIRST_SAVE_FEATURE", true);
	}

	public static void setSaveFunctionName(String function) {
		Preferences.getInstance().putString("SAVE_FUNCTION_NAME", function);
	}

	public static String getSaveFunctionName() {
		return Preferences.getInstance().getString("SAVE_FUNCTION_NAME", "no_function");
	}

	public static boolean isArtistAvailable() {
		return Preferences.getInstance().getBoolean("ARTIST_AVAILABLE", true);
	}

	public static void setRetentionLastTime(long lastTime) {
		Preferences.getInstance().putLong("RETENTION_LAST_TIME", lastTime);
	}

	public static long getRetentionLastTime() {
		return Preferences.getInstance().getLong("RETENTION_LAST_TIME", 0L);
	}

	public static void setArtistEnable(boolean isArtistEnable) {
		Preferences.getInstance().putBoolean("ARTIST_ENABLE", isArtistEnable);
	}

	public static boolean isArtistEnable() {
		return Preferences.getInstance().getBoolean("ARTIST_ENABLE", true);
	}

	public static boolean isSvipSwitchOn() {
		return Preferences.getInstance().getBoolean("SVIP_SWITCH_ON", false);
	}

	public static void setSvipSwitchOn(boolean svip) {
		Preferences.getInstance().putBoolean("SVIP_SWITCH_ON", svip);
	}

	public static boolean isStoredFlag() {
		// The key names come from PrefKey constants instead of inline literals, unlike most
		// accessors here.
		return Preferences.getInstance().getBoolean(PrefKey.STORED_FLAG, false);
	}

	public static void setStoredFlag(boolean b) {
		Preferences.getInstance().putBoolean(PrefKey.STORED_FLAG, b);
	}

	public static void recordStoredTime() {
		// Stores the current wall-clock time in milliseconds, which isWithinOneDay later compares
		// against.
		Preferences.getInstance().putLong(PrefKey.STORED_TIME, System.currentTimeMillis());
	}

	public static long getStoredTime() {
		// -1L stands for never recorded, which isWithinOneDay then treats as far in the past.
		return Preferences.getInstance().getLong(PrefKey.STORED_TIME, -1L);
	}

	public static boolean isWithinOneDay() {
		// The limit 24*60*60*1000 = 86,400,000 ms is computed as an int without overflow and
		// widened for the comparison. Something stored 1,000 ms ago gives 1,000, which is within
		// the limit, so the result is true. Never recorded gives now minus -1, far over the limit,
		// so false. A stored time in the future gives a negative difference, so true.
		return (System.currentTimeMillis() - getStoredTime()) <= 24 * 60 * 60 * 1000;
	}

	public static String getLanguage() {
		// The one-argument getString leaves the missing-key result to Preferences.
		return Preferences.getInstance().getString("language");
	}

	public static void recordFunctionUse(int funId) {
		// Logs on every call, before the write.
		Logger.d("useLog", "use funId: " + funId);
		// The key is the decimal text of the id, so 12 becomes "12" and -5 becomes "-5". Purely
		// numeric keys cannot match any of the named keys in this class.
		Preferences.getInstance().putBoolean(String.valueOf(funId), true);
	}

	public static boolean isFunctionUsed(int funId) {
		Logger.d("useLog", "query funId: " + funId);
		// An id that was never recorded reads as false.
		return Preferences.getInstance().getBoolean(String.valueOf(funId), false);
	}

	public static void setLastShowFun(int id, String name) {
		// Each id gets its own slot, so id 3 writes "last_show_fun_3". No getter for these keys
		// appears in this class.
		Preferences.getInstance().putString("last_show_fun_" + String.valueOf(id), name);
	}

	public static void incrementComeToResultPageCount() {
		int count = getComeToResultPageCount();
		// Same read, pre-increment and store pattern as incrementStoreDownloadCountOfDay, starting
		// from 0 when unset.
		Preferences.getInstance().putInt("COME_TO_RESULT_PAGE_COUNT", ++count);
	}

	public static int getComeToResultPageCount() {
		return Preferences.getInstance().getInt("COME_TO_RESULT_PAGE_COUNT", 0);
	}

	/**
	 * 返回用户今日用到的功能类型，以#分隔
	 */
	private static String getUseFunTypeToday() {
		return Preferences.getInstance().getString("USE_FUN_TYPE_TODAY", "");
	}

	private static String getUsrFun() {
		return Preferences.getInstance().getString("USR_FUN", "");
	}

	/**
	 * 记录用户使用过的功能类型，已记录过的不重复记录
	 */
	public static void recordUseFunType(String funType) {
		// USR_FUN is updated first and independently, so an early return below skips only the
		// today list, never the all-time one.
		recordUsrFun(funType);
		String type = getUseFunTypeToday();
		// Null or empty means no entry yet, so the type is stored alone, with no leading
		// separator.
		if (type == null || type.equals("")) {
			Preferences.getInstance().putString("USE_FUN_TYPE_TODAY", funType);
			Logger.d(TAG, "record type: " + funType);
		} else {
			// Only an exact token match stops the write. With "A#B" stored, recording "B" returns
			// without writing, while recording "C" stores "A#B#C".
			if (containsFunId(funType, type)) {
				return;
			}
			StringBuilder builder = new StringBuilder();
			builder.append(type);
			builder.append("#");
			builder.append(funType);
			Preferences.getInstance().putString("USE_FUN_TYPE_TODAY", builder.toString());
			Logger.d(TAG, "record type: " + builder.toString());
		}
	}

	/**
	 * Same append-if-absent logic as recordUseFunType, applied to the USR_FUN list; it can also be
	 * called directly without touching the today list.
	 */
	public static void recordUsrFun(String funType) {
		String funs = getUsrFun();
		if (funs == null || funs.equals("")) {
			Preferences.getInstance().putString("USR_FUN", funType);
			Logger.d(TAG, "record type: " + funType);
		} else {
			if (containsFunId(funType, funs)) {
				return;
			}
			StringBuilder builder = new StringBuilder();
			builder.append(funs);
			builder.append("#");
			builder.append(funType);
			Preferences.getInstance().putString("USR_FUN", builder.toString());
			Logger.d(TAG, "record type: " + builder.toString());
		}
	}

	private static boolean containsFunId(String funType, String type) {
		// split takes a regex, but '#' has no special meaning in one, so the tokens are the plain
		// pieces. Trailing empty pieces are dropped, so a stored value ending in '#' adds no empty
		// token.
		String[] funs = type.split("#");
		for (String fun : funs) {
			// equals needs a whole-token match, so "AB" does not match a stored "A". A funType
			// that itself contains '#' matches no single token and is appended again on every
			// call.
			if (fun.equals(funType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps codes 1 through 5 to fixed names and returns null for any other code: 3 gives
	 * "BEAUTY_CONTEST" and 0 gives null, so callers must handle null.
	 */
	public static String getFunTypeName(int funType) {
		String name = null;
		switch (funType) {
			case 1:
				name = "AGE_CAMERA";
				break;
			case 2:
				name = "BABY_PREDICT";
				break;
			case 3:
				name = "BEAUTY_CONTEST";
				break;
			case 4:
				name = "ETHNIC";
				break;
			case 5:
				name = "PREDICT_FUTURE";
				break;

			default:
				break;
		}
		return name;
	}

	public static void clearUseHoroscopeBeforeFreeFun() {
		// Only clears the flag by storing false; no setter to true appears in this class.
		Preferences.getInstance().putBoolean("USE_HOROSCOPE_BEFORE_FREE_FUN", false);
	}

	public static boolean shouldShowRate() {
		// Both checks must pass: rating today makes this false until the day changes, and
		// markEverRate makes it false permanently, since nothing here resets that flag.
		return !isRatedToday() && !isEverRate();
	}

	public static boolean isRatedToday() {
		// Compares DateUtil.getToday() with the value markRatedToday stored. Once the day changes
		// the two differ, so the flag lapses with no clearing step. The "no_rate" default covers
		// the case where nothing was stored.
		return DateUtil.getToday().equals(Preferences.getInstance().
				getString("TODAY_HAS_RATED_KEY", "no_rate"));
	}

	public static void markRatedToday() {
		Preferences.getInstance().putString("TODAY_HAS_RATED_KEY", DateUtil.getToday());
	}

	public static boolean isEverRate() {
		return Preferences.getInstance().getBoolean("FUNC_IS_EVER_RATE", false);
	}

	public static void markEverRate() {
		Preferences.getInstance().putBoolean("FUNC_IS_EVER_RATE", true);
	}

	public static void setIsEnteredBaby(boolean isEntered) {
		Preferences.getInstance().putBoolean("IS_ENTERED_BABY", isEntered);
	}

	public static void setIsEnteredOld(boolean isEntered) {
		Preferences.getInstance().putBoolean("IS_ENTERED_OLD", isEntered);
	}

	public static void setIsEnteredEthnicity(boolean isEntered) {
		Preferences.getInstance().putBoolean("IS_ENTERED_ETHNICITY", isEntered);
	}

	public static void setIsEnteredExotic(boolean isEntered) {
		Preferences.getInstance().putBoolean("IS_ENTERED_EXOTIC", isEntered);
	}

	public static void setIsEnteredPreviousLife(boolean isEntered) {
		Preferences.getInstance().putBoolean("IS_ENTERED_PREVIOUS_LIFE", isEntered);
	}

	public static void setIsEnteredGenderSwitch(boolean isEntered) {
		Preferences.getInstance().putBoolean("IS_ENTERED_GENDER_SWITCH", isEntered);
	}

	public static void setIsEnteredFuture(boolean isEntered) {
		Preferences.getInstance().putBoolean("IS_ENTERED_FUTURE", isEntered);
	}

	public static boolean isShowObtainVipDialog() {
		// The default is true, so the dialog flag reads as set until a false is stored.
		return Preferences.getInstance().getBoolean("is_show_obtain_vip_dialog", true);
	}

	public static void setShowObtainVipDialog(boolean isShowed) {
		Preferences.getInstance().putBoolean("is_show_obtain_vip_dialog", isShowed);
	}

	/** Set once a rewarded video has unlocked the editor's paid feature. */
	public static void setRewardUnlocked(boolean unlocked) {
		Preferences.getInstance().putBoolean("reward_unlocked", unlocked);
	}

	public static void setShowAdvanceDialog(boolean isShowed) {
		Preferences.getInstance().putBoolean("is_show_advance_dialog", isShowed);
	}

	public static boolean isFirstInFeatureSubsPage() {
		// The three subscription-page flags default to true, and their mark methods store false,
		// so each reads true only until its own mark call.
		return Preferences.getInstance().getBoolean("IS_FIRST_IN_FEATURE_SUBS_PAGE", true);
	}

	public static void markFirstInFeatureSubsPage() {
		Preferences.getInstance().putBoolean("IS_FIRST_IN_FEATURE_SUBS_PAGE", false);
	}

	public static boolean isFirstInToolSubsPage() {
		return Preferences.getInstance().getBoolean("IS_FIRST_IN_TOOL_SUBS_PAGE", true);
	}

	public static void markFirstInToolSubsPage() {
		Preferences.getInstance().putBoolean("IS_FIRST_IN_TOOL_SUBS_PAGE", false);
	}

	public static boolean isFirstInMaterialSubsPage() {
		return Preferences.getInstance().getBoolean("IS_FIRST_IN_MATERIAL_SUBS_PAGE", true);
	}

	public static void markFirstInMaterialSubsPage() {
		Preferences.getInstance().putBoolean("IS_FIRST_IN_MATERIAL_SUBS_PAGE", false);
	}

	/**
	 * A second cached first-visit flag that follows the same pattern as appFirstStart and stays
	 * false until checkFirstInAdvanceResultPage runs.
	 */
	private static boolean firstInAdvanceResultPage;

	public static void checkFirstInAdvanceResultPage() {
		// Reads before writing false, so only the first call ever captures true. Calling it again
		// in the same process overwrites the cached field with false.
		firstInAdvanceResultPage = Preferences.getInstance()
				.getBoolean("FIRST_IN_ADVANCE_RESULT_PAGE", true);
		Preferences.getInstance().putBoolean("FIRST_IN_ADVANCE_RESULT_PAGE", false);
	}

	public static boolean isFirstInAdvanceResultPage() {
		// Returns only the cached field and does not read Preferences.
		return firstInAdvanceResultPage;
	}

	public static void markShowedAdVideoDialogInAdvanceResultPage() {
		Preferences.getInstance().
				putBoolean("HAS_SHOWED_AD_VIDEO_DIALOG_IN_ADVANCE_RESULT_PAGE", true);
	}

	public static boolean isShowedAdVideoDialogInAdvanceResultPage() {
		// The default is false, so the dialog counts as not shown until the mark method stores
		// true.
		return Preferences.getInstance().
				getBoolean("HAS_SHOWED_AD_VIDEO_DIALOG_IN_ADVANCE_RESULT_PAGE", false);
	}

}
