/*
 * Forwards each request to one of two singletons: playing, stopping, releasing and the playing
 * check go to AudioPlayManager, while playWithCallback, stopBackground, isBackgroundPlaying and
 * reset act on AudioRecorderManager. It keeps no state of its own, so ordering and priority rules
 * are those of the managers.
 */
package app.audio;

//处理音频的外观门面类，统一对audio包的调用
public class AudioPlayFacade {

    private AudioPlayFacade() {

    }

    /**
     * Lazy holder: the instance is built when getInstance first loads this class, and class
     * initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private static AudioPlayFacade INSTANCE = new AudioPlayFacade();
    }


    public static AudioPlayFacade getInstance() {
        return AudioPlayFacade.InstanceHolder.INSTANCE;
    }

    //播放assets文件夹里的音频
    public void playAsset(String mp3Path, boolean isLoop, int level) {
        AudioPlayManager.getInstance().playAsset(mp3Path, isLoop, level);
    }

    public void playWithListener(String path, boolean isAffirm, AudioPlayManager.PlayListener listener) {

        // Level 1 is the value the manager resets to, so this request is skipped while a higher
        // level holds the player.
        int level = 1;

        AudioPlayManager.getInstance().play(path, isAffirm, level, listener);


    }

    public AudioPlayManager getAudioPlayManager() {
        return AudioPlayManager.getInstance();
    }

    public void playWithCallback(String audioDir, AudioRecorderManager.RecorderCallback  callback) {

        // Directory and callback are set before start2 so the start sees both.
        AudioRecorderManager.getInstance().setAudioDir(audioDir);
        AudioRecorderManager.getInstance().setCallback(callback);
        AudioRecorderManager.getInstance().start2();

    }

    //播放音频的另一个重载函数
    public void playWithOptions(String path, boolean isAffirm, int level, boolean isGesture) {
        if(isGesture) {
            AudioPlayManager.getInstance().playAsset(path, isAffirm, level);
        }else {
            AudioPlayManager.getInstance().play(path, isAffirm, level, null);
        }
    }


    public void release() {
        AudioPlayManager.getInstance().release();
    }



    public void stop() {
        AudioPlayManager.getInstance().stop();
    }

    public void stopBackground() {
        AudioRecorderManager.getInstance().release();
    }

    public boolean isPlaying() {
        return AudioPlayManager.getInstance().isPlaying2();
    }

    //播放一次，采用默认的level播放
    public void playOnce(String audioPath, AudioPlayManager.PlayListener listener) {
        playWithListener(audioPath, false, listener);
    }

    public boolean isBackgroundPlaying() {
        return AudioRecorderManager.getInstance().isRecording();
    }

    public void reset() {
        AudioRecorderManager.getInstance().stop();
    }

}
