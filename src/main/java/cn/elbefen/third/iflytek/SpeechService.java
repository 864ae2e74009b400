/*
 * Wraps the iFlytek speech recognizer to dictate Chinese speech into an EditText while an
 * AudioDialog shows the input volume. The constructor registers the app id and creates the
 * recognizer, the dialog and the toast. startSpeech clears earlier text, applies parameters and
 * starts listening. The recognizer listener then writes results into the target field, drives the
 * dialog image from the volume and dismisses the dialog on the last result. stopSpeech ends
 * listening, destroy releases the recognizer, and the listener calls destroy after every error.
 */
package cn.elbefen.third.iflytek;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import cn.elbefen.third.utils.JsonParser;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechService {
    private Context mContext;

    private SpeechRecognizer mIat;
    /**
     * Partial results keyed by their sn field; LinkedHashMap keeps insertion order, so joining the
     * values rebuilds the text in order, and a repeated sn replaces its earlier piece.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private EditText mResultText;
    private Toast mToast;

    private String mEngineType = "cloud";

    /**
     * Holds the last startListening return code; zero means listening started.
     */
    int ret = 0;// 函数调用返回值

    private AudioDialog audioDialog;

    public SpeechService(Context context){
        this.mContext = context;
        initSpeechRecognizer();
    }

    public void startSpeech(EditText editText){
        mResultText = editText;
        // Clearing the buffer, the field and the result map first keeps text from an earlier
        // session out of this one.
        buffer.setLength(0);
        editText.setText(null);
        mIatResults.clear();

        setParam();
        if (audioDialog!=null){
            audioDialog.show();
        }
        ret = mIat.startListening(mRecognizerListener);
        // A non-zero code is shown to the user in a toast.
        if (ret != 0) {
            // 识别失败，弹出提示：听写失败
            showTip("听写失败,错误码：" + ret);
        }
    }

    public void stopSpeech(){
        if (audioDialog!=null) {
            audioDialog.dismiss();
        }
        mIat.stopListening();
    }

    /**
     * The listener also calls this after every error.
     */
    public void destroy(){
        // The dialog is dismissed only if it is showing; the recognizer is then stopped, cancelled
        // and destroyed to release its connection.
        if (audioDialog!=null && audioDialog.isShowing()) {
            audioDialog.dismiss();
        }

        if (null != mIat) {
            // 退出时释放连接
            mIat.stopListening();
            mIat.cancel();
            mIat.destroy();
        }
    }

    private void initSpeechRecognizer() {
        // The app id is registered before the recognizer is created; the result of recognizer
        // setup is reported to mInitListener.
        SpeechUtility.createUtility(mContext, "appid="+
                SpeechConstant.APP_ID);
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);

        audioDialog = new AudioDialog(mContext);
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
    }

    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                Toast.makeText(mContext, "初始化失败，错误码：" + code,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Sent as result_type in setParam, and onResult uses it to choose how each result is written.
     */
    private String resultType = SpeechConstant.RESULT_TAPE;
    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            if (error != null) {

                if(error.getErrorCode()== error.getErrorCode()){
                    showTip("未识别到语音");
                }else{
                    showTip(error.getPlainDescription(true));
                }
            }
            destroy();
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // "json" results go through printResult, "plain" results are appended to buffer, and
            // any other value writes no text.
            if(resultType.equals("json")) {
                printResult(results);
            }else  if(resultType.equals("plain")){
                buffer.append(results.getResultString());
                mResultText.setText(buffer.toString());
                mResultText.setSelection(mResultText.length());
            }
            // isLast marks the final result of the session, so the dialog is closed at that point.
            if (isLast && audioDialog != null && audioDialog.isShowing()) {
                audioDialog.dismiss();
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Maps volume to eight image levels: below 10 is 1, 10–24 is 2, 25–39 is 3, 40–54 is
            // 4, 55–64 is 5, 65–79 is 6, 80–94 is 7 and 95 or more is 8; e.g. volume 30 gives
            // level 3.
            if (volume < 10) {
                audioDialog.updateVoice(1);
            } else if (volume < 25) {
                audioDialog.updateVoice(2);
            } else if (volume < 40) {
                audioDialog.updateVoice(3);
            } else if (volume < 55) {
                audioDialog.updateVoice(4);
            } else if (volume < 65) {
                audioDialog.updateVoice(5);
            } else if (volume < 80) {
                audioDialog.updateVoice(6);
            } else if (volume < 95) {
                audioDialog.updateVoice(7);
            } else {
                audioDialog.updateVoice(8);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    /**
     * Collects plain-format results across callbacks; startSpeech empties it.
     */
    private StringBuffer buffer=new StringBuffer();
    /**
     * 参数设置
     */
    private void setParam() {
        if (mIat != null) {
            // 清空参数
            mIat.setParameter("params", null);

            // 设置听写引擎
            mIat.setParameter("engine_type", mEngineType);
            // 设置返回结果格式
            mIat.setParameter("result_type", resultType);

            //设置语义领域
            mIat.setParameter("domain", "jdsearch");
            String lag = "mandarin";
            mIat.setParameter("language", "zh_cn");
            mIat.setParameter("accent", lag);

            // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
            mIat.setParameter("vad_bos", "10000");
            // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
            mIat.setParameter("vad_eos", "5000");
            // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
            mIat.setParameter("asr_ptt", "0");
            // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
            mIat.setParameter("audio_format", "wav");
            mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        }
    }

    private void printResult(RecognizerResult results) {
        // Stores this piece under its sn, then rebuilds the full text from every piece so far and
        // moves the cursor to the end.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If parsing fails, sn stays null and the piece is stored under a null key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        mResultText.setText(resultBuffer.toString());
        mResultText.setSelection(mResultText.length());
    }

    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

}
