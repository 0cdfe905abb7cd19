package com.nortevio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

class AudioRecordThread extends Thread {
	private GameActivity m_myGameActivity = null;
	static AudioRecord m_audioRecord = null;
	static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	static final int frequency = 8000;
	static final int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
	/**
	 * The run flag and the recorder are static, so they are shared across all instances of this
	 * thread class.
	 */
	static boolean m_bRun = true;

	public  void init(GameActivity mygameActivity)
	{
		m_myGameActivity = mygameActivity;
	}

	@Override
	public void run() {
		try
		{
			Log.i("myaudio","start");
			if (null == m_audioRecord) {
				// The recorder is 8000 Hz mono 16-bit with a 4800-byte buffer. That is 2400
				// samples, or 0.3 s of audio per read.
				m_audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding, 600 * 8);

			}

			if(m_audioRecord == null)
			{
				return;
			}

			byte[] buffer = new byte[600 * 8];
			m_audioRecord.startRecording();
			m_bRun = true;
			while (m_bRun)
			{
				int bufferReadResult = m_audioRecord.read(buffer, 0, 600 * 8);
				// The whole buffer is passed on whatever count read returned. The count is only
				// logged.
				m_myGameActivity.APIInputAudioJNI(buffer);
				Log.i("myaudio","data:"+bufferReadResult);
			}

			Log.i("myaudio","thread stop");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	void myStop()
	{
		// The flag is cleared before release, so the loop stops after its current read. The
		// recorder is set to null so the next run creates a new one.
		m_bRun = false;
		if (null != m_audioRecord) {
			try {
				Log.i("myaudio","stage is stop");
				if(m_audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
				{
					m_audioRecord.stop();
				}
				m_audioRecord.release();
				m_audioRecord = null;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
