package com.nortevio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.Arrays;

class AudioRecordThread extends Thread {
	private GameActivity m_myGameActivity = null;
	static AudioRecord m_audioRecord = null;
	static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	static final int frequency = 8000;
	static final int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
	/**
	 * The run flag and the recorder are static, so they are shared across all instances of this
	 * thread class. The flag is set before the thread starts, so a stop that comes first is kept.
	 */
	static volatile boolean m_bRun = true;

	public  void init(GameActivity mygameActivity)
	{
		m_myGameActivity = mygameActivity;
		m_bRun = true;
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

			if(m_audioRecord == null || m_audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
			{
				return;
			}

			byte[] buffer = new byte[600 * 8];
			m_audioRecord.startRecording();
			while (m_bRun)
			{
				int bufferReadResult = m_audioRecord.read(buffer, 0, 600 * 8);
				// Only the bytes that read returned are passed on; an error code passes nothing.
				if (bufferReadResult > 0)
					m_myGameActivity.APIInputAudioJNI(bufferReadResult == buffer.length ? buffer : Arrays.copyOf(buffer, bufferReadResult));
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
		// The flag is cleared and the thread is waited for, so the loop ends its current read
		// before the recorder is released. The recorder is set to null so the next run creates a new one.
		m_bRun = false;
		try {
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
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
