/*
 * Sends face photos and options to a remote face-analysis service, then turns its JSON replies
 * into bean objects and integer status codes. Each request method builds a JSON body and lets
 * CommonParamsInjector add to it. It then posts the body asynchronously with one retry and no
 * caching, so the reply reaches the supplied callback. The reply text then goes to
 * parseResultByType, parseTemplates, parseFaceRect or compareYawAngle. These fill a caller-owned
 * list and return a code, which showErrorByCode can turn into an error dialog. Landmark replies
 * pass through the private contour parsers, which write named points into one FaceContour per
 * face.
 */
package defaultpackage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.AgeCameraFaceBean;
import com.melbera.camera.ui.face.bean.AgeCameraResultBean;
import com.melbera.camera.ui.face.bean.BeautyContestFaceBean;
import com.melbera.camera.ui.face.bean.BeautyContestResultBean;
import com.melbera.camera.ui.face.bean.EthnicityResultBean;
import com.melbera.camera.ui.face.bean.FaceContour;
import com.melbera.camera.ui.face.bean.FaceDetectBean;
import com.melbera.camera.ui.face.bean.FaceDetectBeanV4;
import com.melbera.camera.ui.face.bean.FaceRectBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectApi {

    /**
     * Log tag for the per-key messages the contour parsers write while reading landmarks.
     */
    public static final String TAG = "VYH";

    /**
     * Posts a v4 face check for one picture. type is sent as the JSON number 1 while flag is sent
     * as the string "1". If building the body throws JSONException, only the stack trace is
     * printed: no request goes out and the callback is never called.
     */
    public static void checkFaceV4(String compare1, Object tag, ResponseCallback callback) {
        JSONObject paramsJsonTemp = null;
        String paramsJson = "";

        try {
            paramsJsonTemp = new JSONObject();
            paramsJsonTemp.put("pic", compare1);
            paramsJsonTemp.put("type", 1);
            paramsJsonTemp.put("flag", "1");
            // Injection must stay before toString, because only what the object holds at
            // serialisation time ends up in the posted body.
            CommonParamsInjector.inject(paramsJsonTemp);
            // The cast to PostRequest exposes upJson. The chain attaches the caller's tag, allows
            // one retry and uses NO_CACHE, so nothing is stored or read under the shared
            // "detect_face" key. execute hands the reply to callback instead of returning it.
            paramsJson = paramsJsonTemp.toString();
            ((PostRequest) EventRegistry.post("https://face-api.example/face/check/v4")
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE))
                    .upJson(paramsJson)
                    .execute(callback);
        } catch (JSONException exception) {
            // Only printed; the caller gets no return value or callback for this failure.
            exception.printStackTrace();
        }
    }


    /**
     * Returns -1 when the reply has code 3, is unsuccessful, or lacks data, result, a first face,
     * attributes or headpose. Returns -2 for text that is not valid JSON or a first face entry
     * that is not an object. With more than one face it returns the face count; otherwise it
     * returns 1 when the absolute yaw exceeds the absolute limit and 0 when it does not. Any count
     * returned is at least 2, so it cannot be confused with -2, -1, 0 or 1.
     */
    public static int compareYawAngle(String response, double shouldSmallerThan) {
        try {
            JSONObject responseJson = new JSONObject(response);
            int code = responseJson.optInt("code");
            // Code 3 is tested before success, so it yields -1 even when the reply also says
            // success is true.
            if (code == 3) {
                return -1;
            }

            // optBoolean gives false when success is absent, so a reply without the flag counts as
            // a failure.
            boolean success = responseJson.optBoolean("success");
            if (!success) {
                return -1;
            }

            JSONObject dataJson = responseJson.optJSONObject("data");
            if (dataJson == null) {
                return -1;
            }

            JSONObject resultJson = dataJson.optJSONObject("result");
            if (resultJson == null) {
                return -1;
            }

            JSONArray facesJsonArray = resultJson.optJSONArray("faces");

            // isNull is also true for an index past the end, so an empty faces array returns -1
            // here instead of reaching the count check.
            if (facesJsonArray == null || facesJsonArray.isNull(0)) {
                return -1;
            }

            // The face count wins over the pose: with three faces the method returns 3 without
            // reading any yaw.
            if (facesJsonArray.length() > 1) {
                return facesJsonArray.length();
            }

            if (resultJson == null) {
                return -1;
            }

            // optJSONObject returns null when the first entry exists but is not an object, for
            // example a bare number, which is the only way to reach -2 besides malformed JSON.
            JSONObject oneJsonObject = facesJsonArray.optJSONObject(0);

            if (oneJsonObject == null) {
                return -2;
            }

            JSONObject attributeJsonObject = oneJsonObject.optJSONObject("attributes");

            if (attributeJsonObject == null) {
                return -1;
            }

            JSONObject headposeJsonObject = attributeJsonObject.optJSONObject("headpose");

            if (headposeJsonObject == null) {
                return -1;
            }

            // optDouble gives NaN when yaw_angle is absent or not numeric, and every comparison
            // with NaN is false, so that reply ends up returning 0.
            double yawAndle = headposeJsonObject.optDouble("yaw_angle");
            Logger.d("faceTest", "yawAndle: "+ yawAndle);
            // Both sides are made absolute, so a limit of -20 behaves like 20 and turning either
            // way counts. A yaw of -25 against 20 gives 25 > 20 and returns 1; a yaw of 15 returns
            // 0.
            if (Math.abs(yawAndle) > Math.abs(shouldSmallerThan)) {
                return 1;
            }

            return 0;

        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON shares -2 with the non-object first face case.
            return -2;
        }
    }

    // 获取年龄和人脸坐标
    public static void requestAgeAndCoordinate(String compare1, Object tag, ResponseCallback callback) {
        JSONObject paramsJsonTemp = null;
        String paramsJson = "";

        try {

            paramsJsonTemp = new JSONObject();
            paramsJsonTemp.put("pic", compare1);
            CommonParamsInjector.inject(paramsJsonTemp);
            paramsJson = paramsJsonTemp.toString();
            ((PostRequest) EventRegistry.post("https://face-api.example/face/getAgeAndCoordinate")
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE))
                    .upJson(paramsJson)
                    .execute(callback);

        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    // 获取相机资源模板
    public static void requestCameraTemplates(Object tag, ResponseCallback callback) {
        try {

            JSONObject paramsJsonTemp = new JSONObject();
            paramsJsonTemp.put("language", LanguageUtils.getCurrentLanguage());
            CommonParamsInjector.inject(paramsJsonTemp);
            String paramsJson = paramsJsonTemp.toString();
            ((PostRequest) EventRegistry.post("https://face-api.example/face/getCameraResourceTemplate/v2")
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE))
                    .upJson(paramsJson)
                    .execute(callback);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Posts the picture together with a template id, both exactly as given. A null argument leaves
     * its key out of the body, because JSONObject.put with a null value removes the mapping.
     */
    public static void requestForeignTemplate(String compare1, String compare2, Object tag, ResponseCallback callback) {
        JSONObject paramsJsonTemp = null;
        String paramsJson = "";

        try {

            paramsJsonTemp = new JSONObject();
            paramsJsonTemp.put("pic", compare1);
            paramsJsonTemp.put("templateId", compare2);
            CommonParamsInjector.inject(paramsJsonTemp);
            paramsJson = paramsJsonTemp.toString();
            ((PostRequest) EventRegistry.post("https://face-api.example/face/foreign")
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE))
                    .upJson(paramsJson)
                    .execute(callback);

        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Normalises sex and ethnicity before sending: null or empty becomes "", and anything else is
     * lower-cased. So "Male" goes out as "male" and "Asian" as "asian". The current language is
     * added as well.
     */
    public static void requestPreviousLife(String compare1, String flag, String compare2, Object tag, ResponseCallback callback) {
        JSONObject paramsJsonTemp = null;
        String paramsJson = "";

        try {

            paramsJsonTemp = new JSONObject();
            paramsJsonTemp.put("pic", compare1);
            paramsJsonTemp.put("sex", TextUtils.isEmpty(flag)? "" : flag.toLowerCase());
            paramsJsonTemp.put("ethnicity", TextUtils.isEmpty(compare2)? "" : compare2.toLowerCase()) ;
            paramsJsonTemp.put("language", LanguageUtils.getCurrentLanguage());
            CommonParamsInjector.inject(paramsJsonTemp);
            paramsJson = paramsJsonTemp.toString();
            ((PostRequest) EventRegistry.post("https://face-api.example/face/previousLife")
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE))
                    .upJson(paramsJson)
                    .execute(callback);

        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Unlike requestPreviousLife, sex and ethnicity go out exactly as passed, without
     * lower-casing. A null value drops its key from the body instead of becoming "".
     */
    public static void requestChangeSex(String compare1, String flag, String compare2, Object tag, ResponseCallback callback) {
        JSONObject paramsJsonTemp = null;
        String paramsJson = "";

        try {
            paramsJsonTemp = new JSONObject();
            paramsJsonTemp.put("pic", compare1);
            paramsJsonTemp.put("sex", flag);
            paramsJsonTemp.put("ethnicity", compare2);
            CommonParamsInjector.inject(paramsJsonTemp);
            paramsJson = paramsJsonTemp.toString();
            ((PostRequest) EventRegistry.post("https://face-api.example/face/changeSex")
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE))
                    .upJson(paramsJson)
                    .execute(callback);

        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Posts to the non-v4 check endpoint with a caller-chosen type, serialised as a JSON number.
     * Transport settings match the other requests: the caller's tag, one retry and no cache.
     */
    public static void requestFaceCheck(String compare1, Object tag, ResponseCallback callback, int type) {
        JSONObject paramsJsonTemp = null;
        String paramsJson = "";

        try {

            paramsJsonTemp = new JSONObject();
            paramsJsonTemp.put("pic", compare1);
            paramsJsonTemp.put("type", type);
            CommonParamsInjector.inject(paramsJsonTemp);
            paramsJson = paramsJsonTemp.toString();
            ((PostRequest) EventRegistry.post("https://face-api.example/face/check")
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE))
                    .upJson(paramsJson)
                    .execute(callback);

        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Picture-only body sent with the same tag, retry and cache settings as the other requests; a
     * body-building failure is only printed.
     */
    public static void requestEthnicity(String compare1, Object tag, ResponseCallback callback) {
        JSONObject paramsJsonTemp = null;
        String paramsJson = "";

        try {
            paramsJsonTemp = new JSONObject();
            paramsJsonTemp.put("pic", compare1);
            CommonParamsInjector.inject(paramsJsonTemp);
            paramsJson = paramsJsonTemp.toString();
            ((PostRequest) EventRegistry.post("https://face-api.example/face/ethnicity")
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE))
                    .upJson(paramsJson)
                    .execute(callback);

        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Picture-only body posted to the beauty endpoint. The reply reaches callback asynchronously,
     * and nothing is sent if building the body throws.
     */
    public static void requestBeauty(String compare1, Object tag, ResponseCallback callback) {
        JSONObject paramsJsonTemp = null;
        String paramsJson = "";

        try {
            paramsJsonTemp = new JSONObject();
            paramsJsonTemp.put("pic", compare1);
            CommonParamsInjector.inject(paramsJsonTemp);
            paramsJson = paramsJsonTemp.toString();
            ((PostRequest) EventRegistry.post("https://face-api.example/face/beauty/v2")
                    .tag(tag)
                    .retryCount(1)
                    .cacheKey("detect_face")
                    .cacheMode(CacheMode.NO_CACHE))
                    .upJson(paramsJson)
                    .execute(callback);


        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }



    /**
     * The type picks the parser. Type 1 expects two faces; types 6, 7 and 8 expect one. Types 2
     * (the future predictor, whose callers read the age camera's face) and 3 are the age camera,
     * 4 ethnicity, 5 beauty contest and 9 face rectangles. Any other type returns 4 without reading the response. The parsers share these result codes: 1 ok, 3
     * missing or too few faces, 4 request or parse failure, 5 server code 3, 6 unexpected face
     * count.
     */
    public static int parseResultByType(String response, int type, List resultToReturn) {
        int result;
        // Every branch passes the caller's list straight through, so parsed beans accumulate in it
        // and the parsers' size checks assume it starts empty.
        switch (type) {
            case 1:
                result = parseFaceDetect(response, true, resultToReturn);
                break;
            case 2:
            case 3:
                result = parseAgeCameraResult(response, resultToReturn);
                break;
            case 4:
                result = parseEthnicityResult(response, resultToReturn);
                break;
            case 5:
                result = parseBeautyContestResult(response, resultToReturn);
                break;
            case 6:
            case 7:
            case 8:
                result = parseFaceDetect(response, false, resultToReturn);
                break;

            case 9:
                result = parseFaceRect(response, resultToReturn);
                break;

            default:
                result = 4;
                break;
        }
        return result;
    }

    /**
     * Builds at most one EthnicityResultBean. Code 3 gives 5, an unsuccessful reply or missing
     * data gives 4, and a missing landmark gives 3. Otherwise the six shares are copied, the
     * landmark is parsed and the bean is added before returning 1. No path that returns another
     * code adds anything to the list.
     */
    public static int parseEthnicityResult(String response, List resultToReturn) {
        try {
            EthnicityResultBean ethnicityResultBean = new EthnicityResultBean();
            JSONObject responseJson = new JSONObject(response);
            int code = responseJson.optInt("code");
            if (code == 3) {
                return 5;
            }

            boolean success = responseJson.optBoolean("success");
            if (!success) {
                return 4;
            }

            JSONObject dataJson = responseJson.optJSONObject("data");
            if (dataJson == null) {
                return 4;
            }

            JSONObject landmarkJsonObject = dataJson.optJSONObject("landmark");
            if (landmarkJsonObject == null) {
                return 3;
            }

            // Every code except 3 can reach this line, including 0 when the key is absent. The
            // shares are read with optString, so a missing share is stored as "".
            ethnicityResultBean.code = code;
            ethnicityResultBean.asian = dataJson.optString("asian");
            ethnicityResultBean.middleEastern = dataJson.optString("middleEastern");
            ethnicityResultBean.black = dataJson.optString("black");
            ethnicityResultBean.caucasian = dataJson.optString("caucasian");
            ethnicityResultBean.hispanic = dataJson.optString("hispanic");
            ethnicityResultBean.other = dataJson.optString("other");
            // The default of 1 means a reply without apiType is treated as a first request.
            int apiType = dataJson.optInt("apiType", 1);
            // apiType = 1：表明是第一个接口
            // apiType = 2：表明是第二个接口
            ethnicityResultBean.setIsSecondRequest(apiType == 2);

            // Each of the five calls writes its own fields of the contour, so their order does not
            // change the result. The landmark object must hold every key the five parsers read.
            FaceContour faceContour = new FaceContour();
            parseFaceContour(faceContour, landmarkJsonObject);
            parseEyeContour(faceContour, landmarkJsonObject);
            parseEyebrowContour(faceContour, landmarkJsonObject);
            parseNoseContour(faceContour, landmarkJsonObject);
            parseMouthContour(faceContour, landmarkJsonObject);
            ethnicityResultBean.setLandMark(faceContour);
            resultToReturn.add(ethnicityResultBean);

            return 1;

        } catch (JSONException e) {
            e.printStackTrace();
            return 4;
        }
    }

    /**
     * Maps a parser code to a message. Code 2 shows the client error text, 3 and 6 the
     * face-detection text, and 4 and 5 the network text. Code 1 and any other value show nothing,
     * so passing a success code is a no-op. The listeners are handed on unchanged to
     * showErrorDialog.
     */
    public static void showErrorByCode(Context context, int errorCode,
                                       DialogInterface.OnClickListener cancelListener,
                                       DialogInterface.OnClickListener retryListener,
                                       DialogShownListener listener) {
        switch (errorCode) {
            case 2:
                showErrorDialog(context, context.getString(R.string.detect_face_error_client),
                        cancelListener, retryListener, listener);
                break;
            case 3:
            case 6:
                showErrorDialog(context, context.getString(R.string.detect_face_error),
                        cancelListener, retryListener, listener);
                break;
            case 4:
                showErrorDialog(context, context.getString(R.string.net_connect_error),
                        cancelListener, retryListener, listener);
                break;
            case 5:
                showErrorDialog(context, context.getString(R.string.net_connect_error),
                        cancelListener, retryListener, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Expects exactly two faces in a top-level data array. The checks run in order: code 3 gives
     * 5, an unsuccessful reply gives 4, a missing array gives 3, one entry gives 3, and any count
     * other than two gives 6. An empty array passes the earlier size tests and therefore also
     * returns 6.
     */
    public static int parseBeautyContestResult(String response, List result) {
        JSONObject responseJson;
        try {
            responseJson = new JSONObject(response);

            int code = responseJson.optInt("code");
            if (code == 3) {
                return 5;
            }

            boolean success = responseJson.optBoolean("success");
            if (!success) {
                return 4;
            }

            JSONArray dataJsonArray = responseJson.optJSONArray("data");
            if (dataJsonArray == null) {
                return 3;
            }

            if (dataJsonArray.length() > 0 && dataJsonArray.get(0) == null) {
                return 3;
            }

            if (dataJsonArray.length() == 1) {
                return 3;
            }

            if (dataJsonArray.length() != 2) {
                return 6;
            }

            for (int i = 0; i < dataJsonArray.length(); i++) {
                BeautyContestFaceBean faceBean = new BeautyContestFaceBean();
                // The code stored on each face can be any value except 3, including 0 when the
                // reply has no code.
                faceBean.setCode(code);
                JSONObject faceJsonObject = dataJsonArray.optJSONObject(i);
                faceBean.setEye(faceJsonObject.optInt("eye"));
                faceBean.setFace(faceJsonObject.optInt("face"));
                faceBean.setNose(faceJsonObject.optInt("nose"));
                faceBean.setMouth(faceJsonObject.optInt("mouth"));
                faceBean.setSkin(faceJsonObject.optInt("skin"));
                faceBean.setSmile(faceJsonObject.optInt("smile"));
                faceBean.setX(faceJsonObject.optInt("x"));
                faceBean.setY(faceJsonObject.optInt("y"));

                JSONObject faceShapeJsonObject = faceJsonObject.optJSONObject("face_shape");
                // Returning here can leave the first face already in the list, so a 3 does not
                // guarantee an untouched list.
                if (faceShapeJsonObject == null) {
                    return 3;
                }

                FaceContour faceContour = new FaceContour();
                parseFaceContour(faceContour, faceShapeJsonObject);
                parseEyeContour(faceContour, faceShapeJsonObject);
                parseEyebrowContour(faceContour, faceShapeJsonObject);
                parseNoseContour(faceContour, faceShapeJsonObject);
                parseMouthContour(faceContour, faceShapeJsonObject);
                faceBean.setFaceContour(faceContour);

                result.add(faceBean);
            }

            // The size test counts the whole list, so it relies on the list being empty on entry.
            // With both faces parsed into an empty list it reaches the two-face branch.
            if (result.size() == 0 || result.size() == 1) {
                // 没有分析到人脸或只有一张人脸
                return 3;
            } else if (result.size() == 2) {
                // The fallback "no_message" is non-empty, so both flags are set even when the
                // reply has no message. Only an explicitly empty message skips them, and only the
                // exact text "api-2" marks both faces as a second request.
                String apiType = responseJson.optString("message", "no_message");
                if (!TextUtils.isEmpty(apiType)) {
                    ((BeautyContestFaceBean)result.get(0)).setIsSecondRequest(apiType.equals("api-2"));
                    ((BeautyContestFaceBean)result.get(1)).setIsSecondRequest(apiType.equals("api-2"));
                }
                return 1;
            } else {
                // 有多余两张脸
                return 6;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return 4;
        }
    }

    /**
     * Copies six scores from face1 into the You fields and the same six from face2 into the Rival
     * fields, so argument order decides which face is the user. Coordinates, codes and contours
     * are not carried over.
     */
    public static BeautyContestResultBean buildBeautyContestResult(BeautyContestFaceBean face1,
                                                                   BeautyContestFaceBean face2) {
        BeautyContestResultBean result = new BeautyContestResultBean();

        result.eyeYou = face1.getEye();
        result.faceYou = face1.getFace();
        result.noseYou = face1.getNose();
        result.mouthYou = face1.getMouth();
        result.skinYou = face1.getSkin();
        result.smileYou = face1.getSmile();

        result.eyeRival = face2.getEye();
        result.faceRival = face2.getFace();
        result.noseRival = face2.getNose();
        result.mouthRival = face2.getMouth();
        result.skinRival = face2.getSkin();
        result.smileRival = face2.getSmile();

        return result;
    }

    /**
     * sex becomes 0 for a null, empty or exactly "Male" gender and 1 for anything else, so both
     * "Female" and "male" give 1. pic is set only for a non-empty path and otherwise keeps the
     * bean's default. rectangle is copied as the "top,left,width,height" text that
     * parseAgeCameraResult builds.
     */
    public static AgeCameraResultBean buildAgeCameraResult(AgeCameraFaceBean faceBean, String path) {
        AgeCameraResultBean result = new AgeCameraResultBean();
        result.ethnicity = faceBean.getEthnicity();
        result.key = faceBean.getKey();
        if (faceBean.getGender() == null || faceBean.getGender().equals("")) {
            result.sex = 0;
        } else {
            result.sex = faceBean.getGender().equals("Male") ? 0 : 1;
        }
        if (path != null && !path.equals("")) {
            result.pic = path;
        }
        result.rectangle = faceBean.getRectangle();
        return result;
    }

    /**
     *  @param listener  对话框显示后的回调
     */
    public static void showErrorDialog(Context context, String message,
                                       DialogInterface.OnClickListener cancelListener,
                                       DialogInterface.OnClickListener retryListener,
                                       final DialogShownListener listener) {
        // setCancelable(false) is paired with a key listener that sends back to cancelListener
        // with BUTTON_POSITIVE, matching the positive button that carries the cancel label, and
        // consumes the key. Without a cancelListener the listener returns false and leaves the key
        // unhandled.
        CustomAlertDialog.AlertDialogBuilder builder =
                new CustomAlertDialog.AlertDialogBuilder(context)
                        .setTitle(context.getString(R.string.error_dialog_title))
                        .setMessage(message)
                        .setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode,
                                                         KeyEvent event) {
                                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                            if (cancelListener != null) {
                                                cancelListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                                return true;
                                            }
                                        }
                                        return false;
                                    }
                                });
        // Cancel sits on the positive button and retry on the negative one. A null listener leaves
        // its button out, so passing both as null builds a dialog with no buttons.
        if (cancelListener != null) {
            builder.setPositiveButton(R.string.error_dialog_button_cancel,
                    cancelListener);
        }
        if (retryListener != null) {
            builder.setNegativeButton(R.string.error_dialog_button_retry,
                    retryListener);
        }

        Dialog dialog = builder.create();

        // show runs inside the try, so a failing show is only printed. VdsAgent.showDialog and
        // onDialogShown run only after show returns normally.
        try {
            dialog.show();
            VdsAgent.showDialog(dialog);
            if (listener != null) {
                listener.onDialogShown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hook for code that must run once the error dialog is on screen; it is not called when show
     * throws.
     */
    public interface DialogShownListener {
        void onDialogShown();
    }

    /**
     * Reads one face from data.result.faces. Code 3 gives 5; an unsuccessful reply or missing data
     * or result gives 4, and a missing faces key throws and also ends as 4. An empty array gives
     * 3, more than one face gives 6, and a face without landmark gives 3. For the single face it
     * fills an AgeCameraFaceBean with gender and ethnicity values, key, request_id, rectangle and
     * every landmark.
     */
    private static int parseAgeCameraResult(String response, List result) {
        try {
            JSONObject responseJson = new JSONObject(response);

            int code = responseJson.optInt("code");
            if (code == 3) {
                return 5;
            }

            boolean success = responseJson.optBoolean("success");
            if (!success) {
                return 4;
            }
            JSONObject dataJson = responseJson.optJSONObject("data");
            if (dataJson == null) {
                return 4;
            }
            JSONObject resultJson = dataJson.optJSONObject("result");
            if (resultJson == null) {
                return 4;
            }

            JSONArray facesJsonArray = resultJson.getJSONArray("faces");
            if (facesJsonArray.length() == 0) {
                return 3;
            }

            if (facesJsonArray.get(0) == null){
                return 3;
            }

            if (facesJsonArray.length() != 1) {
                return 6;
            }

            for (int i = 0; i < facesJsonArray.length(); i++) {
                JSONObject oneJsonObject = facesJsonArray.optJSONObject(i);
                JSONObject attributeJsonObject = oneJsonObject.optJSONObject("attributes");
                JSONObject faceRectJsonObject = oneJsonObject.optJSONObject("face_rectangle");
                JSONObject landmarkJsonObject = oneJsonObject.optJSONObject("landmark");

                if (landmarkJsonObject == null) {
                    return 3;
                }

                AgeCameraFaceBean ageCameraFaceBean = new AgeCameraFaceBean();
                ageCameraFaceBean.setCode(code);

                JSONObject genderJsobObject = attributeJsonObject.optJSONObject("gender");
                JSONObject ethnicityJsonObject = attributeJsonObject.optJSONObject("ethnicity");

                ageCameraFaceBean.setGender(genderJsobObject.optString("value"));
                ageCameraFaceBean.setEthnicity(ethnicityJsonObject.optString("value"));
                // key comes from data and request_id from result, so both are shared by the reply
                // as a whole rather than read per face.
                ageCameraFaceBean.setKey(dataJson.optString("key"));
                ageCameraFaceBean.setRequestId(resultJson.optString("request_id"));

                ageCameraFaceBean.setLeft(faceRectJsonObject.optInt("left"));
                ageCameraFaceBean.setTop(faceRectJsonObject.optInt("top"));
                ageCameraFaceBean.setWidth(faceRectJsonObject.optInt("width"));
                ageCameraFaceBean.setHeight(faceRectJsonObject.optInt("height"));

                // Top comes first: a face with left 80, top 120, width 200 and height 240 becomes
                // "120,80,200,240". Anything reading rectangle must split it in that order.
                ageCameraFaceBean.setRectangle(ageCameraFaceBean.getTop() + "," +
                        ageCameraFaceBean.getLeft() + "," +
                        ageCameraFaceBean.getWidth() + "," +
                        ageCameraFaceBean.getHeight());

                FaceContour faceContour = new FaceContour();
                // The contour is attached before it is filled, so the parse calls below write
                // through getFaceContour into the same object the bean already holds.
                ageCameraFaceBean.setFaceContour(faceContour);
                parseFaceContour(ageCameraFaceBean.getFaceContour(), landmarkJsonObject);
                parseEyeContour(ageCameraFaceBean.getFaceContour(), landmarkJsonObject);
                parseEyebrowContour(ageCameraFaceBean.getFaceContour(), landmarkJsonObject);
                parseNoseContour(ageCameraFaceBean.getFaceContour(), landmarkJsonObject);
                parseMouthContour(ageCameraFaceBean.getFaceContour(), landmarkJsonObject);

                result.add(ageCameraFaceBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 4;
        }

        // These checks sit outside the try and run only after the loop finishes. They count the
        // whole list, which is expected to be empty on entry, so one parsed face gives 1.
        if (result.size() == 0) {
            return 3;
        } else if (result.size() == 1) {
            return 1;
        } else {
            return 6;
        }
    }

    /**
     * Reads 20 mouth points. Six corner and lip points go into named fields, followed by four
     * upper-left, four upper-right, three lower-left and three lower-right contour points. Each
     * list is in key-number order, so index 0 holds contour1. Every key must be present as an
     * object, because each one is dereferenced without a check.
     */
    private static void parseMouthContour(FaceContour faceContour, JSONObject landmarkJson) {
        JSONObject oneContour;
        oneContour = landmarkJson.optJSONObject("mouth_left_corner");
        faceContour.mouthLeft = new Point(oneContour.optInt("x"), oneContour.optInt("y"));

        oneContour = landmarkJson.optJSONObject("mouth_right_corner");
        faceContour.mouthRight = new Point(oneContour.optInt("x"), oneContour.optInt("y"));

        oneContour = landmarkJson.optJSONObject("mouth_upper_lip_top");
        faceContour.mouthUpLipTop = new Point(oneContour.optInt("x"), oneContour.optInt("y"));

        oneContour = landmarkJson.optJSONObject("mouth_upper_lip_bottom");
        faceContour.mouthUpLipBottom = new Point(oneContour.optInt("x"), oneContour.optInt("y"));

        oneContour = landmarkJson.optJSONObject("mouth_lower_lip_top");
        faceContour.mouthLowLipTop = new Point(oneContour.optInt("x"), oneContour.optInt("y"));

        oneContour = landmarkJson.optJSONObject("mouth_lower_lip_bottom");
        faceContour.mouthLowLipBottom = new Point(oneContour.optInt("x"), oneContour.optInt("y"));

        List<Point> upLipLeft = new ArrayList<>();
        int l = 1;
        for (; l <= 4; l++) {
            String key = "mouth_upper_lip_left_contour" + l;
            Logger.d(TAG, "parse " + key);
            oneContour = landmarkJson.optJSONObject(key);
            upLipLeft.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        }
        faceContour.mouthUpLipLeftContour = upLipLeft;

        List<Point> upLipRight = new ArrayList<>();
        for (l = 1; l <= 4; l++) {
            String key = "mouth_upper_lip_right_contour" + l;
            Logger.d(TAG, "parse " + key);
            oneContour = landmarkJson.optJSONObject(key);
            upLipRight.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        }
        faceContour.mouthUpLipRightContour = upLipRight;

        List<Point> lowLipLeft = new ArrayList<>();
        for (l = 1; l <= 3; l++) {
            String key = "mouth_lower_lip_left_contour" + l;
            Logger.d(TAG, "parse " + key);
            oneContour = landmarkJson.optJSONObject(key);
            lowLipLeft.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        }
        faceContour.mouthLowLipLeftContour = lowLipLeft;

        List<Point> lowLipRight = new ArrayList<>();
        for (l = 1; l <= 3; l++) {
            String key = "mouth_lower_lip_right_contour" + l;
            Logger.d(TAG, "parse " + key);
            oneContour = landmarkJson.optJSONObject(key);
            lowLipRight.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        }
        faceContour.mouthLowLipRightContour = lowLipRight;

    }

    /**
     * Reads 15 nose points: tip and middle as single fields, bridge1 to bridge3 in order, then
     * five left and five right contour points. Index i of each side list holds contour number i+1.
     * Every key must exist as an object.
     */
    private static void parseNoseContour(FaceContour faceContour, JSONObject landmarkJson) {
        JSONObject oneContour = landmarkJson.optJSONObject("nose_tip");
        faceContour.noseTip = new Point(oneContour.optInt("x"), oneContour.optInt("y"));

        oneContour = landmarkJson.optJSONObject("nose_middle_contour");
        faceContour.noseMiddle = new Point(oneContour.optInt("x"), oneContour.optInt("y"));

        List<Point> noseBridge = new ArrayList<>();
        oneContour = landmarkJson.optJSONObject("nose_bridge1");
        noseBridge.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("nose_bridge2");
        noseBridge.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("nose_bridge3");
        noseBridge.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        faceContour.noseBridgeContour = noseBridge;


        List<Point> noseLeft = new ArrayList<>();
        int l = 1;
        for (; l <= 5; l++) {
            String key = "nose_left_contour" + l;
            Logger.d(TAG, "parse " + key);
            oneContour = landmarkJson.optJSONObject(key);
            noseLeft.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        }
        faceContour.noseLeftContour = noseLeft;

        List<Point> noseRight = new ArrayList<>();
        for (l = 1; l <= 5; l++) {
            String key = "nose_right_contour" + l;
            Logger.d(TAG, "parse " + key);
            oneContour = landmarkJson.optJSONObject(key);
            noseRight.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        }
        faceContour.noseRightContour = noseRight;
    }

    /**
     * Builds two nine-point eyebrow lists, five upper-edge points followed by four lower-edge
     * points. The left list has upper_right_corner at index 4 and lower_right_corner last. The
     * right list starts at upper_left_corner, has right_corner at index 4 and lower_left_corner at
     * index 5. An index therefore does not name the same key on both sides.
     */
    private static void parseEyebrowContour(FaceContour faceContour, JSONObject landmarkJson) {
        JSONObject oneContour;
        List<Point> leftEyeBrow = new ArrayList<>();
        oneContour = landmarkJson.optJSONObject("left_eyebrow_left_corner");
        leftEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eyebrow_upper_left_quarter");
        leftEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eyebrow_upper_middle");
        leftEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eyebrow_upper_right_quarter");
        leftEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eyebrow_upper_right_corner");
        leftEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));

        oneContour = landmarkJson.optJSONObject("left_eyebrow_lower_left_quarter");
        leftEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eyebrow_lower_middle");
        leftEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eyebrow_lower_right_quarter");
        leftEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eyebrow_lower_right_corner");
        leftEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        faceContour.leftEyebrowContour = leftEyeBrow;

        List<Point> rightEyeBrow = new ArrayList<>();
        oneContour = landmarkJson.optJSONObject("right_eyebrow_upper_left_corner");
        rightEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eyebrow_upper_left_quarter");
        rightEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eyebrow_upper_middle");
        rightEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eyebrow_upper_right_quarter");
        rightEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eyebrow_right_corner");
        rightEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));

        oneContour = landmarkJson.optJSONObject("right_eyebrow_lower_left_corner");
        rightEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eyebrow_lower_left_quarter");
        rightEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eyebrow_lower_middle");
        rightEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eyebrow_lower_right_quarter");
        rightEyeBrow.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        faceContour.rightEyebrowContour = rightEyeBrow;
    }

    /**
     * Builds two ten-point eye lists in the same key order for each side. Indices 0 to 7 follow
     * the outline: left corner, upper-left quarter, top, upper-right quarter, right corner,
     * lower-right quarter, bottom, lower-left quarter. The pupil is at index 8 and the center at
     * index 9.
     */
    private static void parseEyeContour(FaceContour faceContour, JSONObject  landmarkJson) {
        JSONObject oneContour;
        List<Point> leftEye = new ArrayList<>();
        oneContour = landmarkJson.optJSONObject("left_eye_left_corner");
        leftEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eye_upper_left_quarter");
        leftEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eye_top");
        leftEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eye_upper_right_quarter");
        leftEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eye_right_corner");
        leftEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));

        oneContour = landmarkJson.optJSONObject("left_eye_lower_right_quarter");
        leftEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eye_bottom");
        leftEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eye_lower_left_quarter");
        leftEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eye_pupil");
        leftEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("left_eye_center");
        leftEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        faceContour.leftEyeContour = leftEye;

        List<Point> rightEye = new ArrayList<>();
        oneContour = landmarkJson.optJSONObject("right_eye_left_corner");
        rightEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eye_upper_left_quarter");
        rightEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eye_top");
        rightEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eye_upper_right_quarter");
        rightEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eye_right_corner");
        rightEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));

        oneContour = landmarkJson.optJSONObject("right_eye_lower_right_quarter");
        rightEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eye_bottom");
        rightEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eye_lower_left_quarter");
        rightEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eye_pupil");
        rightEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        oneContour = landmarkJson.optJSONObject("right_eye_center");
        rightEye.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        faceContour.rightEyeContour = rightEye;
    }

    /**
     * Reads 33 face-outline points: the chin as a single field and 16 points per side. Index i of
     * each list holds contour_left or contour_right number i+1, so index 3 is contour_left4.
     */
    private static void parseFaceContour(FaceContour faceContour, JSONObject landmarkJson) {
        int l;
        JSONObject oneContour;
        oneContour = landmarkJson.optJSONObject("contour_chin");
        faceContour.faceChin = new Point(oneContour.optInt("x"), oneContour.optInt("y"));

        List<Point> leftContour = new ArrayList<>();
        for (l = 1; l <= 16; l++) {
            String key = "contour_left" + l;
            Logger.d(TAG, "parse " + key);
            oneContour = landmarkJson.optJSONObject(key);
            leftContour.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        }

        faceContour.leftFaceContour = leftContour;

        List<Point> rightContour = new ArrayList<>();
        for (l = 1; l <= 16; l++) {
            String key = "contour_right" + l;
            Logger.d(TAG, "parse " + key);
            oneContour = landmarkJson.optJSONObject(key);
            rightContour.add(new Point(oneContour.optInt("x"), oneContour.optInt("y")));
        }

        faceContour.rightFaceContour = rightContour;
    }

    /**
     * Fills reuslt with TemplateItems from data.templates. Code 3 gives 5; an unsuccessful reply
     * or missing data gives 4. A missing templates key throws and becomes 4, and an empty array
     * also returns 4. With a non-empty array it returns 1 even when the gender filter keeps no
     * item.
     */
    public static int parseTemplates(String response, List<TemplateItem> reuslt, String filterGender) {
        try {
            JSONObject responseJson = new JSONObject(response);

            int code = responseJson.optInt("code");
            if (code == 3) {
                return 5;
            }

            boolean success = responseJson.optBoolean("success");
            if (!success) {
                return 4;
            }

            JSONObject dataJson = responseJson.optJSONObject("data");
            if (dataJson == null) {
                return 4;
            }

            JSONArray templatesJsonObject = dataJson.getJSONArray("templates");
            if (templatesJsonObject != null && templatesJsonObject.length() >= 1) {
                int count = templatesJsonObject.length();

                for (int i = 0; i < count; i++) {
                    JSONObject object = (JSONObject) templatesJsonObject.get(i);
                    // A null or empty filter keeps every template. Otherwise gender is compared
                    // lower-cased on both sides, so filter "Male" keeps entries whose gender is
                    // "male" or "MALE". An entry without gender reads as "" and is dropped by any
                    // non-empty filter.
                    if (!TextUtils.isEmpty(filterGender)) {
                        if (object != null && TextUtils.equals(object.optString("gender").toLowerCase(),
                                filterGender.toLowerCase())) {
                            TemplateItem templateItemResult = new TemplateItem();
                            templateItemResult.setUrl(object.optString("url"));
                            templateItemResult.setName(object.optString("name"));
                            templateItemResult.setTemplateId(object.optString("templateId"));
                            templateItemResult.setGender(object.optString("gender"));
                            reuslt.add(templateItemResult);
                        }
                    } else {
                        TemplateItem templateItemResult = new TemplateItem();
                        templateItemResult.setUrl(object.optString("url"));
                        templateItemResult.setName(object.optString("name"));
                        templateItemResult.setTemplateId(object.optString("templateId"));
                        templateItemResult.setGender(object.optString("gender"));
                        reuslt.add(templateItemResult);
                    }
                }
                return 1;
            }
            return 4;
        } catch (JSONException e) {
            e.printStackTrace();
            return 4;
        }
    }

    /**
     * Handles two reply shapes. A result with a faces key is parsed into FaceDetectBeanV4 objects
     * with landmarks; otherwise the face array is parsed into FaceDetectBean objects with point
     * arrays. isTwoImage sets the face count required: exactly two, or 3 is returned; or exactly
     * one, with 6 for extra faces and 3 for none. Code 3 gives 5, and an unsuccessful reply,
     * missing data or result, or any JSONException gives 4.
     */
    private static int parseFaceDetect(String response, boolean isTwoImage, List result) {
        try {
            JSONObject responseJson = new JSONObject(response);

            int code = responseJson.optInt("code");
            if (code == 3) {
                return 5;
            }

            boolean success = responseJson.optBoolean("success");
            if (!success) {
                return 4;
            }

            JSONObject dataJson = responseJson.optJSONObject("data");
            if (dataJson == null) {
                return 4;
            }

            boolean v4Api = false;

            JSONObject resultJson = dataJson.optJSONObject("result");
            if (resultJson == null) {
                return 4;
            }
            JSONArray facesJsonArray = null;
            // has only tests presence, so a faces key of any type selects the v4 path.
            // getJSONArray then throws when it is not an array, and the catch returns 4.
            if (resultJson.has("faces")) {
                // v4
                facesJsonArray = resultJson.getJSONArray("faces");
                v4Api = true;
            } else {
                facesJsonArray = resultJson.getJSONArray("face");
            }
            // An empty list gives 3 in both modes. In two-image mode a single face also gives 3 at
            // the next check, while in single mode two faces give 6.
            if (facesJsonArray.length() == 0 || facesJsonArray.get(0) == null) {
                return 3;
            }

            if (isTwoImage && facesJsonArray.length() != 2) {
                return 3;
            }

            if (!isTwoImage && facesJsonArray.length() != 1) {
                return 6;
            }

            for (int i = 0; i < facesJsonArray.length(); i++) {

                if (v4Api == false) {
                    FaceDetectBean faceDetectBean = new FaceDetectBean();

                    faceDetectBean.setCode(code);
                    JSONObject oneJsonObject = (JSONObject) facesJsonArray.get(i);

                    // key and the image size come from data and result, so they are identical on
                    // every face. Per-face numbers use optInt, so a missing value becomes 0.
                    faceDetectBean.setKey(dataJson.optString("key"));
                    faceDetectBean.setTwoImage(isTwoImage);

                    faceDetectBean.setImageWidth(resultJson.optInt("image_width"));
                    faceDetectBean.setImageHeight(resultJson.optInt("image_height"));
                    faceDetectBean.setExpression(oneJsonObject.optInt("expression"));
                    faceDetectBean.setGender(oneJsonObject.optInt("gender"));
                    faceDetectBean.setBeauty(oneJsonObject.optInt("beauty"));
                    faceDetectBean.setRoll(oneJsonObject.optInt("roll"));
                    faceDetectBean.setYaw(oneJsonObject.optInt("yaw"));
                    faceDetectBean.setGlasses(oneJsonObject.optInt("glasses"));
                    faceDetectBean.setFaceId(oneJsonObject.optLong("face_id"));
                    faceDetectBean.setHat(oneJsonObject.optInt("hat"));
                    faceDetectBean.setPitch(oneJsonObject.optInt("pitch"));
                    faceDetectBean.setAge(oneJsonObject.optInt("age"));
                    faceDetectBean.setMask(oneJsonObject.optInt("mask"));

                    faceDetectBean.setX(oneJsonObject.optInt("x"));
                    faceDetectBean.setY(oneJsonObject.optInt("y"));
                    faceDetectBean.setWidth(oneJsonObject.optInt("width"));
                    faceDetectBean.setHeight(oneJsonObject.optInt("height"));

                    JSONObject faceShapeJson = oneJsonObject.optJSONObject("face_shape");

                    // Returning here can leave earlier faces in the list, for example in two-image
                    // mode when the first face parsed and the second lacks face_shape.
                    if (faceShapeJson == null) {
                        return 3;
                    }

                    // Each shape part is read with getJSONArray, so a missing part throws and the
                    // whole parse returns 4 rather than 3.
                    faceDetectBean.setRightEye(parsePointArray(faceShapeJson.getJSONArray("right_eye")));
                    faceDetectBean.setLeftEye(parsePointArray(faceShapeJson.getJSONArray("left_eye")));
                    faceDetectBean.setRightEyebrow(parsePointArray(faceShapeJson.getJSONArray("right_eyebrow")));
                    faceDetectBean.setLeftEyebrow(parsePointArray(faceShapeJson.getJSONArray("left_eyebrow")));
                    faceDetectBean.setNose(parsePointArray(faceShapeJson.getJSONArray("nose")));
                    faceDetectBean.setFaceProfile(parsePointArray(faceShapeJson.getJSONArray("face_profile")));
                    faceDetectBean.setMouth(parsePointArray(faceShapeJson.getJSONArray("mouth")));
                    faceDetectBean.setPupil(parsePointArray(faceShapeJson.getJSONArray("pupil")));

                    // 数据解析完成 保存到类里
                    result.add(faceDetectBean);
                } else {
                    FaceDetectBeanV4 faceDetectBeanV4 = new FaceDetectBeanV4();
                    faceDetectBeanV4.code = code;
                    JSONObject oneJsonObject = (JSONObject) facesJsonArray.get(i);
                    // getJSONObject throws when attributes is missing, so that reply ends as 4
                    // instead of a bean without gender.
                    JSONObject attrJsonObject = oneJsonObject.getJSONObject("attributes");
                    if (attrJsonObject != null) {

                        JSONObject genderObject = attrJsonObject.getJSONObject("gender");
                        if (genderObject != null) {
                            String gender = (String) genderObject.get("value");
                            if (!TextUtils.isEmpty(gender)) {
                                faceDetectBeanV4.setGender(gender);
                            }
                        }

                        // getString turns a nested object into its JSON text, so searching that
                        // text for "value" tells the two shapes apart. A plain "Asian" is stored
                        // as it is, while {"value":"ASIAN"} is read again as an object and "ASIAN"
                        // is stored.
                        String ethnicity = attrJsonObject.getString("ethnicity");
                        if (!TextUtils.isEmpty(ethnicity)) {
                            if (ethnicity.contains("value")) {
                                JSONObject ethObject= attrJsonObject.getJSONObject("ethnicity");
                                if (ethObject != null) {
                                    ethnicity = (String) ethObject.get("value");
                                    if (!TextUtils.isEmpty(ethnicity)) {
                                        faceDetectBeanV4.setEthnicity(ethnicity);
                                    }
                                }
                            } else {
                                faceDetectBeanV4.setEthnicity(ethnicity);
                            }

                        }
                    }
                    // Unlike the legacy branch, which returns 3 for a missing face_shape, a
                    // missing landmark here throws and the method returns 4.
                    JSONObject landmarkJson = oneJsonObject.getJSONObject("landmark");
                    FaceContour faceContour = new FaceContour();
                    parseFaceContour(faceContour, landmarkJson);
                    parseEyeContour(faceContour, landmarkJson);
                    parseEyebrowContour(faceContour, landmarkJson);
                    parseNoseContour(faceContour, landmarkJson);
                    parseMouthContour(faceContour, landmarkJson);
                    faceDetectBeanV4.setLandMark(faceContour);
                    result.add(faceDetectBeanV4);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 4;
        }

        // The size rules are applied again to the whole list after parsing, so they also assume
        // the list was empty on entry; two faces in two-image mode or one in single mode give 1.
        if (isTwoImage && result.size() != 2) {
            return 3;
        }
        if (!isTwoImage && result.size() == 0) {
            return 3;
        }

        if (!isTwoImage && result.size() != 1) {
            return 6;
        }

        return 1;
    }


    /**
     * Reads a top-level data array of face entries into FaceRectBeans. Code 3 gives 5, and an
     * unsuccessful reply or a missing or empty array gives 4. Entries lacking age, gender or face
     * are skipped silently, so 1 can be returned with nothing added. Any exception, not only
     * JSONException, becomes 4 without being printed.
     */
    public static int parseFaceRect(String response, List result){

        try {
            JSONObject cardJson = new JSONObject(response);
            int code = cardJson.optInt("code");
            if (code == 3) {
                return 5;
            }

            boolean success = cardJson.optBoolean("success");
            if (!success) {
                return 4;
            }


            JSONArray array = cardJson.optJSONArray("data");
            if (array == null || array.length() < 1) {
                return 4;
            }

            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject object = (JSONObject) array.get(i);
                if (object != null && object.has("age") &&
                        object.has("gender") && object.has("face")) {
                    FaceRectBean bean = new FaceRectBean();
                    // The get methods throw when a value is missing or cannot be converted, for
                    // example a face object without width. The catch then returns 4, and the list
                    // may already hold beans from earlier entries.
                    bean.setAge(object.getInt("age"));
                    bean.setGender(object.getString("gender"));
                    JSONObject rectObject = object.getJSONObject("face");
                    if (rectObject != null) {
                        bean.setLeft(rectObject.getInt("left"));
                        bean.setTop(rectObject.getInt("top"));
                        bean.setWidth(rectObject.getInt("width"));
                        bean.setHeight(rectObject.getInt("height"));
                    }
                    result.add(bean);
                }
            }
            return 1;
        } catch (Exception e) {
            return 4;
        }
    }

    // 解析json的点位
    private static List<Point> parsePointArray(JSONArray jsonArray) throws JSONException {
        List<Point> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            Point point = new Point();
            point.x = jsonObject.optInt("x");
            point.y = jsonObject.optInt("y");
            list.add(point);
        }
        return list;
    }
}
