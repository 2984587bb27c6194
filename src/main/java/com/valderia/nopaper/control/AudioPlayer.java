/*
 * Plays one audio clip from a tappable image on a page. InitControl turns the component's data
 * value into a URL and sets a click handler that switches between play and pause. The MediaPlayer
 * is built on the first play and kept so a pause can resume. It is released and set to null when
 * the clip ends, when prepare fails, or in DestroyControl, so the next tap starts from the
 * beginning. The image shows the component's background image while playing and its ImgName image
 * otherwise.
 */
package com.valderia.nopaper.control;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

import java.io.IOException;

public class AudioPlayer extends NoPaperImageView implements IPageControl{

	public final String TAG = "AudioPlayer";
	
	private String mUrl = "";
	/**
	 * Null until the first play and again after each release, which is why every method checks it
	 * before use.
	 */
	private MediaPlayer mMediaPlayer;
	private clsComponent				mComponent;
	
	public AudioPlayer(Context context) {
		super(context);
	}

	@Override
	public void InitControl(clsComponent pComponent,ImageCache1 pimageCache,ViewGroup pCurrentView){
		if(pComponent == null)
			return ;
		mComponent = pComponent;
		super.InitControl(mComponent,pimageCache,pCurrentView);
		
		mUrl = mComponent.getDataValue();
		if(!(mUrl==null || mUrl.equals("")))
		{
			if (mUrl.indexOf("http://") == -1 && mUrl.indexOf("https://") == -1) {
				mUrl = SystemMethod.FilePathRoot + mUrl;
			}
		}
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// if playing, pause
				if(mMediaPlayer != null && mMediaPlayer.isPlaying())
				{
					mMediaPlayer.pause();	
					ChangeImage(mComponent.getImgName(), "");
				}
				else
					play();
			}
		});
		
	}

	public void Pause()
	{
		if(mMediaPlayer != null && mMediaPlayer.isPlaying())
		{
			mMediaPlayer.pause();
			ChangeImage(mComponent.getImgName(), "");
		}
	}
	private void play() {
		try {
			// Only a new player gets a source and listener; an existing paused one goes straight
			// to start and resumes where it stopped. prepare() is the synchronous form, so start
			// can follow at once.
			if (null == mMediaPlayer) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(mUrl);
				mMediaPlayer.prepare();
				mMediaPlayer.setOnCompletionListener(mCompletionListener);
			}
			mMediaPlayer.start();
			super.ChangeImage(mComponent.getBackGroundImage(), "");
		} catch (IOException e) {
			e.printStackTrace();
			// A player that could not be prepared is dropped, so the next tap builds a new one.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

	}

	@Override
	public void DestroyControl() {
		
		Log.d(TAG, "Destroy");
		
		if(mMediaPlayer != null)
		{
			if(mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			
			mMediaPlayer.release(); 
			mMediaPlayer.setOnCompletionListener(null);
		    mMediaPlayer = null;   
		}
		super.DestroyControl();
	}

	@Override
	public void RecycleControl() {
	}

	@Override
	public void ReLoadControl() {
	}

	MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() 
	{
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			mMediaPlayer.stop();	
			mMediaPlayer.release(); 
			mMediaPlayer.setOnCompletionListener(null);
		    mMediaPlayer = null; 
		    
		    ChangeImage(mComponent.getImgName(), "");
		    
		}
	};
	
}
